package app.channel;

import async.TaskScope;
import channels.MethodResult;
import core.UnitValue;
import coroutine.Completion;
import support.Helpers;

/**
 * Completes a pending method call, using the given bytes as the success value. The task adds no
 * checks of its own.
 */
public final class ByteSender extends tasks.SuspendTask implements functions.TwoArgFunction {
    public final MethodResult callback;
    public final byte[] bytes;

    public ByteSender(MethodResult methodResult, byte[] bytes, Completion completion) {
        super(2, completion);
        this.callback = methodResult;
        this.bytes = bytes;
    }

    @Override
    public final Completion create(Completion completion, Object value) {
        return new ByteSender(this.callback, this.bytes, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ByteSender) create((Completion) completion, (TaskScope) scope)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Helpers.throwOnFailure(result);
        // A method result is answered once, and this task answers it with success. Nothing else
        // should answer the same callback.
        this.callback.success(this.bytes);
        return UnitValue.INSTANCE;
    }
}
