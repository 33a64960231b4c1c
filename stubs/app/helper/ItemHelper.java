// Stand-in for a renamed library check helper (not served under this name): only the members this project's library fragments use.
package app.helper;

public final class ItemHelper {
    public static void check(Object item) {
    }
}
