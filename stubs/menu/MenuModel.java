// Stand-in for a renamed AndroidX menu builder (not served under this name): only the members this project's library fragments use.
package menu;

public class MenuModel {
}
