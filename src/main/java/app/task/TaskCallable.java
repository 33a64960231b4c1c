/*
 * Callable body of BackgroundTask. It marks the task started, runs the worker's load at background
 * priority, and posts a null result from finally whether loading succeeded or threw. Errors also
 * set failed and are rethrown, so the FutureTask records them.
 */
package app.task;

import android.os.Binder;

import common.TaskWorker;

import java.util.concurrent.Callable;

public final class TaskCallable implements Callable {
    public final BackgroundTask owner;

    public TaskCallable(BackgroundTask owner) {
        this.owner = owner;
    }

    @Override
    public final Object call() {
        owner.started.set(true);
        try {
            // Lowers the calling thread's priority before the load runs.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            TaskWorker worker = owner.worker;
            worker.loadInBackground();
            // Flushes pending Binder commands from this thread, so they are not held after
            // loading.
            Binder.flushPendingCommands();
        } catch (Throwable tr) {
            owner.failed.set(true);
            throw tr;
        } finally {
            owner.postResult(null);
        }
        return null;
    }
}
