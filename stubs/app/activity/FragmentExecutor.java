// Stand-in for a renamed AndroidX activity class (not served under this name): only the members this project's library fragments use.
package app.activity;

public abstract class FragmentExecutor {
    public abstract void onBackPressed();

    public static void runBackPressed(FragmentExecutor executor) {
        executor.onBackPressed();
    }
}
