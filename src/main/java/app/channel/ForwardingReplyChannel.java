package app.channel;

/**
 * Passes a Boolean reply on to another reply channel; every kind behaves the same.
 */
public final class ForwardingReplyChannel implements e2.l_2 {
    public final e2.l_2 inner;
    public final int kind;

    public ForwardingReplyChannel(e2.l_2 replyChannel, int kind) {
        this.kind = kind;
        this.inner = replyChannel;
    }

    @Override
    public final Object j(Object obj) {
        switch (this.kind) {
            case 0: {
                e2.l_2 replyChannel = this.inner;
                ((Boolean) obj).getClass();
                // The cast and getClass() fail fast on a null or non-Boolean value, before the
                // inner channel is called.
                replyChannel.j((Boolean) obj);
                break;
            }
            case 1: {
                e2.l_2 replyChannel = this.inner;
                ((Boolean) obj).getClass();
                replyChannel.j((Boolean) obj);
                break;
            }
            case 2: {
                e2.l_2 replyChannel = this.inner;
                ((Boolean) obj).getClass();
                replyChannel.j((Boolean) obj);
                break;
            }
            case 3: {
                e2.l_2 replyChannel = this.inner;
                ((Boolean) obj).getClass();
                replyChannel.j((Boolean) obj);
                break;
            }
            case 4: {
                e2.l_2 replyChannel = this.inner;
                ((Boolean) obj).getClass();
                replyChannel.j((Boolean) obj);
                break;
            }
            default: {
                e2.l_2 replyChannel = this.inner;
                ((Boolean) obj).getClass();
                replyChannel.j((Boolean) obj);
                break;
            }
        }
        // The inner channel's return value is dropped.
        return U1.g_2.a;
    }
}
