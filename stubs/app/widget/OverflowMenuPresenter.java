// Stand-in for a renamed AndroidX action-menu presenter (not served under this name): only the members this project's library fragments use.
package app.widget;

public interface OverflowMenuPresenter {
    boolean showMenu();
}
