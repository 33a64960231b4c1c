package app.channel;

import android.view.View;
import android.widget.EditText;

/** Completes the overlay with the current text on confirm button tap. */
public final class OverlayInputClickListener implements android.view.View.OnClickListener {
    public final EditText editText;

    public OverlayInputClickListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // Confirm always reports not cancelled, and empty text is delivered as "". Taps after
        // completion are ignored by completeOnce.
        OverlayInputManager.completeOnce(
                editText.getText().toString(), false, CancelReason.NONE);
    }
}
