package app.channel;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import io.flutter.plugin.common.MethodChannel;
import kotlin.ResultKt;

// Вызывает у Dart метод pendingImport
public final class PendingImportFlush extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Channel on which pendingImport is invoked each time the task runs.
     */
    public final MethodChannel channel;

    public PendingImportFlush(MethodChannel serviceClient, Continuation completion) {
        super(2, completion);
        this.channel = serviceClient;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PendingImportFlush(this.channel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh copy bound to the given completion and runs it at once with Unit.
        return ((PendingImportFlush) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Passes no arguments and no result callback, so any reply is ignored.
        this.channel.invokeMethod("pendingImport", null, null);
        return Unit.INSTANCE;
    }
}
