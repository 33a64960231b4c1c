package app.channel;

import app.dispatch.DispatchRunnable;
import app.reply.ReplyChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wrapper result handler guaranteeing exactly-once delivery of a
 * {@link DialogOutcome}. Removes timeout callback and replies exactly once.
 */
public final class OnceResultHandler implements ReplyChannel {

    public final AtomicBoolean done;
    public final DispatchRunnable timeoutTask;
    public final ReplyChannel delegate;

    public OnceResultHandler(AtomicBoolean done, DispatchRunnable timeoutTask, ReplyChannel delegate) {
        this.done = done;
        this.timeoutTask = timeoutTask;
        this.delegate = delegate;
    }

    @Override
    public Object reply(Object interaction) {
        // getAndSet lets only the first reply through. When the same flag is shared with the
        // timeout task, whichever runs first wins and later calls do nothing.
        if (!done.getAndSet(true)) {
            // The timeout is removed before delivery so it cannot fire afterwards. It must have
            // been posted on this same handler.
            OverlayUtils.mainHandler.removeCallbacks(timeoutTask);
            delegate.reply(interaction);
        }
        return U1.g_2.a;
    }
}
