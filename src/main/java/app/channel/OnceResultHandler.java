package app.channel;

import app.dispatch.DispatchRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wrapper result handler guaranteeing exactly-once delivery of a
 * {@link DialogOutcome}. Removes timeout callback and replies exactly once.
 */
public final class OnceResultHandler implements Function1 {

    public final AtomicBoolean done;
    public final DispatchRunnable timeoutTask;
    public final Function1 delegate;

    public OnceResultHandler(AtomicBoolean done, DispatchRunnable timeoutTask, Function1 delegate) {
        this.done = done;
        this.timeoutTask = timeoutTask;
        this.delegate = delegate;
    }

    @Override
    public Object invoke(Object interaction) {
        // getAndSet lets only the first reply through. When the same flag is shared with the
        // timeout task, whichever runs first wins and later calls do nothing.
        if (!done.getAndSet(true)) {
            // The timeout is removed before delivery so it cannot fire afterwards. It must have
            // been posted on this same handler.
            OverlayUtils.mainHandler.removeCallbacks(timeoutTask);
            delegate.invoke(interaction);
        }
        return Unit.INSTANCE;
    }
}
