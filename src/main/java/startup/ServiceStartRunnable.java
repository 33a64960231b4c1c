package startup;

import android.content.Context;

import app.scheduling.AlarmScheduler;

/**
 * Deferred service start, posted to the main looper. kind 3: the restart that onDestroy asks for
 * when a start came in while the service was stopping.
 */
public final class ServiceStartRunnable implements Runnable {
    public final Context context;
    public final int kind;

    public ServiceStartRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AlarmScheduler.startForegroundService(this.context);
    }
}
