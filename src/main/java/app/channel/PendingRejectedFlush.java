package app.channel;

import async.TaskScope;
import core.UnitValue;
import coroutine.Completion;
import plugin.ServiceClient;
import support.Helpers;

// Вызывает у Dart метод pendingRejected
public final class PendingRejectedFlush extends tasks.SuspendTask implements functions.TwoArgFunction {
    /**
     * Channel on which pendingRejected is invoked each time the task runs.
     */
    public final ServiceClient channel;

    public PendingRejectedFlush(ServiceClient serviceClient, Completion completion) {
        super(2, completion);
        this.channel = serviceClient;
    }

    @Override
    public final Completion create(Completion completion, Object value) {
        return new PendingRejectedFlush(this.channel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh copy bound to the given completion and runs it at once with Unit.
        return ((PendingRejectedFlush) create((Completion) completion, (TaskScope) scope)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Helpers.throwOnFailure(result);
        // Passes no arguments and no result callback, so any reply is ignored.
        this.channel.invokeMethod("pendingRejected", null, null);
        return UnitValue.INSTANCE;
    }
}
