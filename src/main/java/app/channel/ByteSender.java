package app.channel;

import kotlinx.coroutines.CoroutineScope;
import io.flutter.plugin.common.MethodChannel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;

/**
 * Completes a pending method call, using the given bytes as the success value. The task adds no
 * checks of its own.
 */
public final class ByteSender extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MethodChannel.Result callback;
    public final byte[] bytes;

    public ByteSender(MethodChannel.Result methodResult, byte[] bytes, Continuation completion) {
        super(2, completion);
        this.callback = methodResult;
        this.bytes = bytes;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ByteSender(this.callback, this.bytes, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ByteSender) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // A method result is answered once, and this task answers it with success. Nothing else
        // should answer the same callback.
        this.callback.success(this.bytes);
        return Unit.INSTANCE;
    }
}
