// Stand-in for a renamed AndroidX menu presenter callback (not served under this name): only the members this project's library fragments use.
package menu;

public interface MenuCallback {
    void onMenuClosed(MenuModel menu, boolean allMenusAreClosing);

    boolean onSubMenuOpened(MenuModel menu);
}
