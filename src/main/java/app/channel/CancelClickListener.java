package app.channel;

import android.view.View;

/**
 * Cancel button handler. Ends the current request with USER_CANCEL through
 * OverlayInputManager.completeOnce.
 */
public final class CancelClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        OverlayInputManager.completeOnce(null, true, CancelReason.USER_CANCEL);
    }
}
