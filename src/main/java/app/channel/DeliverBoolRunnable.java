package app.channel;

/**
 * Sends a fixed Boolean: kinds 0, 3, 5 and 6 send true, and every other kind sends false.
 */
public final class DeliverBoolRunnable implements Runnable {
    public final e2.l_2 callback;
    public final int kind;

    public DeliverBoolRunnable(e2.l_2 replyChannel, int kind) {
        this.kind = kind;
        this.callback = replyChannel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.callback.j(Boolean.TRUE);
                return;
            case 1:
                this.callback.j(Boolean.FALSE);
                return;
            case 2:
                this.callback.j(Boolean.FALSE);
                return;
            case 3:
                this.callback.j(Boolean.TRUE);
                return;
            case 4:
                this.callback.j(Boolean.FALSE);
                return;
            case 5:
                this.callback.j(Boolean.TRUE);
                return;
            case 6:
                this.callback.j(Boolean.TRUE);
                return;
            default:
                this.callback.j(Boolean.FALSE);
                return;
        }
    }
}
