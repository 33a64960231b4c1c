/*
 * FutureTask subclass whose done() runs when the callable finishes or the future is cancelled. It
 * posts a result only if the callable never started, because a started callable posts from its own
 * finally. Execution failures are rethrown wrapped in RuntimeException, with the cause kept.
 */
package app.task;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskFuture extends FutureTask {
    public final BackgroundTask task;

    public TaskFuture(BackgroundTask task, TaskCallable callable) {
        super(callable);
        this.task = task;
    }

    @Override
    public final void done() {
        BackgroundTask task = this.task;
        AtomicBoolean started = task.started;
        Object result;
        try {
            result = get();
            // If started is true, TaskCallable has already posted, and a second post here would
            // deliver twice.
            if (!started.get()) task.postResult(result);
        } catch (InterruptedException e) {
            // Interruption is only logged; no result is posted.
            Log.w("AsyncTask", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            // Cancelled before call() ran: nothing has been posted yet, so null is posted here.
            if (!started.get()) task.postResult(null);
        } catch (Throwable t) {
            throw new RuntimeException("An error occurred while executing doInBackground()", t);
        }
    }
}
