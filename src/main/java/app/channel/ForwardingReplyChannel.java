package app.channel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Passes a Boolean reply on to another reply channel; every kind behaves the same.
 */
public final class ForwardingReplyChannel implements Function1 {
    public final Function1 inner;
    public final int kind;

    public ForwardingReplyChannel(Function1 replyChannel, int kind) {
        this.kind = kind;
        this.inner = replyChannel;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                ((Boolean) obj).getClass();
                // The cast and getClass() fail fast on a null or non-Boolean value, before the
                // inner channel is called.
                this.inner.invoke((Boolean) obj);
                break;
            }
            case 1: {
                ((Boolean) obj).getClass();
                this.inner.invoke((Boolean) obj);
                break;
            }
            case 2: {
                ((Boolean) obj).getClass();
                this.inner.invoke((Boolean) obj);
                break;
            }
            case 3: {
                ((Boolean) obj).getClass();
                this.inner.invoke((Boolean) obj);
                break;
            }
            case 4: {
                ((Boolean) obj).getClass();
                this.inner.invoke((Boolean) obj);
                break;
            }
            default: {
                ((Boolean) obj).getClass();
                this.inner.invoke((Boolean) obj);
                break;
            }
        }
        // The inner channel's return value is dropped.
        return Unit.INSTANCE;
    }
}
