// Stand-in for a renamed AndroidX loader worker (not served under this name): only the members this project's library fragments use.
package common;

public abstract class TaskWorker {
    public abstract void runPending();

    public abstract Object loadInBackground();
}
