package app.channel;

import android.util.Log;

/**
 * Every 3 s, checks that the overlay is still attached. A missing or unattached view ends the
 * dialog as DETACHED unless it has already completed.
 */
public final class OverlayWatchdog implements Runnable {
    @Override public void run() {
        if (OverlayInputManager.overlayView == null
                || !OverlayInputManager.overlayView.isAttachedToWindow()) {
            if (!OverlayInputManager.completed.get()) {
                Log.w("OverlayInputManager", "View detached unexpectedly, treating as cancel");
                OverlayInputManager.completeOnce(null, true, CancelReason.DETACHED);
            }
        } else {
            if (!OverlayInputManager.completed.get()) {
                // Reschedules itself only while attached and incomplete. completeOnce also removes
                // it from the queue.
                OverlayInputManager.mainHandler.postDelayed(this, 3_000L);
            }
        }
    }
}
