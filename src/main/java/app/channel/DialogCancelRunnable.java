package app.channel;

/**
 * The overlay input dialog's deferred completions. Kind 2 force-cancels the shown dialog
 * (cancelInputDialog without a macroId); kind 3 is the 30-minute timeout posted when the dialog is
 * shown.
 */
public final class DialogCancelRunnable implements Runnable {
    public final int kind;

    public DialogCancelRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2:
                OverlayInputManager.completeOnce(null, true, CancelReason.FORCE_CANCEL);
                return;
            default:
                OverlayInputManager.completeOnce(null, true, CancelReason.TIMEOUT);
                return;
        }
    }
}
