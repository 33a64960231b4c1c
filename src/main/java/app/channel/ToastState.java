package app.channel;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Shared state of the toasts shown by showToast. The overlay slots describe the overlay toast on
 * screen; DispatchRunnable code 18 removes it and clears them while it is still the current one.
 */
public final class ToastState {
    /** Main-looper handler that runs the toast tasks. */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /** The overlay toast currently shown, or null. */
    public static TextView overlay;
    /** The handler its removal is posted on. */
    public static Handler overlayHandler;
    /** Its pending removal (a DispatchRunnable with code 18). */
    public static Runnable overlayRunnable;

    private ToastState() {
    }
}
