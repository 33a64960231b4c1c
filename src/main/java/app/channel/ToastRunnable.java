package app.channel;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast.makeText needs a Looper thread, so run this on the main thread, e.g. posted to a
 * main-looper Handler.
 */
public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String message;
    public final boolean longDuration;

    public ToastRunnable(Context context, String message, boolean longDuration) {
        this.context = context;
        this.message = message;
        this.longDuration = longDuration;
    }

    @Override
    public void run() {
        String msgF = message;
        int dur = longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(context, msgF, dur).show();
    }
}
