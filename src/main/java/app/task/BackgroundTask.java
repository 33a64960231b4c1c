/*
 * Runs a TaskWorker's background load through a FutureTask and hands completion back to the main
 * thread. The constructor wires a TaskCallable and a TaskFuture to this object, and the callable
 * sets started and failed. postResult queues a ResultPoster on a main-looper Handler that is
 * created lazily and shared by all instances.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import common.TaskWorker;

import handlers.ResultPoster;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BackgroundTask implements Runnable {
    public static Handler mainHandler = null;
    public final TaskWorker worker;
    public volatile int status = 1;
    /**
     * failed is set when the callable throws. started is set as soon as call() begins, and
     * TaskFuture.done checks it to avoid posting twice.
     */
    public final AtomicBoolean failed = new AtomicBoolean();
    public final AtomicBoolean started = new AtomicBoolean();
    public final TaskFuture future;

    public BackgroundTask(TaskWorker worker) {
        this.worker = worker;
        final TaskCallable callable = new TaskCallable(this);
        this.future = new TaskFuture(this, callable);
    }

    // Передаёт результат на главный поток.
    public final void postResult(Object result) {
        final Handler h;
        // A class-level lock, so concurrent first calls create only one shared Handler.
        synchronized (BackgroundTask.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            h = mainHandler;
        }
        h.post(new ResultPoster(this, 7, result));
    }

    @Override
    public final void run() {
        // run() delegates to worker.runPending; it does not execute the future itself.
        this.worker.runPending();
    }
}
