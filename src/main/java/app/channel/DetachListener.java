package app.channel;

import android.view.View;

/**
 * completeOnce unregisters this listener before removing the view, so the overlay's own dismissal
 * never triggers it.
 */
public final class DetachListener implements android.view.View.OnAttachStateChangeListener {
    @Override public void onViewAttachedToWindow(View v) {
        // No-op
    }
    @Override public void onViewDetachedFromWindow(View v) {
        OverlayInputManager.completeOnce(null, true, CancelReason.DETACHED);
    }
}
