package app.channel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;
import app.macro.MacroCancelRunnable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages the input dialog overlay lifecycle.
 *
 * The result is delivered at most once; an atomic flag in
 * {@link #completeOnce} guards every completion path.
 */
public final class OverlayInputManager {

    public static final OverlayInputManager INSTANCE = new OverlayInputManager();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Exactly-once completion barrier. CAS-guarded in completeOnce. */
    public static final AtomicBoolean completed = new AtomicBoolean(false);

    /**
     * Static state for the single active dialog. completeOnce snapshots and clears all of it.
     */
    public static BoolResultAdapter pendingCallback;
    public static WindowManager windowManager;
    public static LinearLayout overlayView;
    public static DetachListener attachListener;
    /**
     * volatile so a clear made on one thread is seen by isPending on another.
     */
    public static volatile String pendingMacro;
    public static String currentKey;
    public static DialogCancelRunnable timeoutTask;

    /** Watchdog: periodically checks if the overlay view is still attached. */
    public static final OverlayWatchdog watchdog = new OverlayWatchdog();

    /**
     * Single terminus for ALL completion + cleanup paths.
     * {@code completed} CAS ensures exactly-once callback delivery.
     */
    public static void completeOnce(String value, boolean cancelled, CancelReason reason) {
        // The first caller wins. Confirm, detach, watchdog and timeout paths all return here once
        // completed is set.
        if (completed.getAndSet(true)) return;
        Log.d("OverlayInputManager", "completeOnce: value=" + value
            + ", cancelled=" + cancelled + ", reason=" + reason);

        // — snapshot: grab refs before clearing globals —
        BoolResultAdapter cb = pendingCallback;
        LinearLayout view = overlayView;
        DetachListener ctl = attachListener;
        DialogCancelRunnable tt = timeoutTask;
        // Globals are cleared before the callback runs, so isPending and any reentrant call see no
        // active dialog.
        pendingCallback = null;
        currentKey = null;
        overlayView = null;
        attachListener = null;
        timeoutTask = null;

        // — remove watchdog from the handler queue —
        mainHandler.removeCallbacks(watchdog);

        // — clear the pending timeout —
        if (tt != null) mainHandler.removeCallbacks(tt);

        // — remove the detach listener —
        if (view != null && ctl != null) {
            // Unregistered before removeView, so removing the window does not re-enter through
            // DetachListener.
            view.removeOnAttachStateChangeListener(ctl);
        }

        // — deliver result —
        if (cb != null) {
            // Delivered before the window is dismissed, so a removeView failure cannot block the
            // result.
            cb.invoke(new DialogResult(value, cancelled, reason));
        }

        // — dismiss the window —
        if (view != null) {
            try {
                if (windowManager != null) {
                    windowManager.removeView(view);
                }
            } catch (IllegalArgumentException ignored) {
                Log.d("OverlayInputManager", "View already removed");
            } catch (Exception e) {
                Log.w("OverlayInputManager", "Error removing view", e);
            }
        }
    }

    public static void cancelMacro(String macro) {
        // pendingMacro is cleared only when it matches. The cancel runnable is posted regardless.
        if (Intrinsics.areEqual(pendingMacro, macro)) {
            pendingMacro = null;
            Log.d("OverlayInputManager", "Cancelled pending show for macro: ".concat(macro));
        }
        mainHandler.post(new MacroCancelRunnable(macro, 15));
    }

    /** Returns true if a dialog is pending or showing for the given macro key (any key when null). */
    public static boolean isPending(String macro) {
        // With a key, true if that key's dialog is showing and incomplete, or that key is queued.
        // With null, any such dialog or queued key counts.
        if (macro != null) {
            return (Intrinsics.areEqual(currentKey, macro) && !completed.get())
                || Intrinsics.areEqual(pendingMacro, macro);
        }
        return (overlayView != null && !completed.get()) || pendingMacro != null;
    }
}
