package org.apache.tika.parser;

import app.channel.CancelReason;
import app.channel.OverlayInputManager;

/**
 * Project code, not Apache Tika: the overlay input dialog's deferred completions, kept under the
 * obfuscated name the callers use. Kind 2 force-cancels the shown dialog (cancelInputDialog
 * without a macroId); kind 3 is the 30-minute timeout posted when the dialog is shown.
 */
public final class a_2 implements Runnable {
    public final int kind;

    public a_2(int kind) {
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
