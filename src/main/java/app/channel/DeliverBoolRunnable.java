package app.channel;

import kotlin.jvm.functions.Function1;

/**
 * Sends a fixed Boolean: kinds 0, 3, 5 and 6 send true, and every other kind sends false.
 */
public final class DeliverBoolRunnable implements Runnable {
    public final Function1 callback;
    public final int kind;

    public DeliverBoolRunnable(Function1 replyChannel, int kind) {
        this.kind = kind;
        this.callback = replyChannel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(Boolean.TRUE);
                return;
            case 1:
                this.callback.invoke(Boolean.FALSE);
                return;
            case 2:
                this.callback.invoke(Boolean.FALSE);
                return;
            case 3:
                this.callback.invoke(Boolean.TRUE);
                return;
            case 4:
                this.callback.invoke(Boolean.FALSE);
                return;
            case 5:
                this.callback.invoke(Boolean.TRUE);
                return;
            case 6:
                this.callback.invoke(Boolean.TRUE);
                return;
            default:
                this.callback.invoke(Boolean.FALSE);
                return;
        }
    }
}
