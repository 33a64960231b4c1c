package app.channel;

import android.content.Context;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import support.Helpers;

/**
 * Suspend task that returns Helpers.queryEvents for the window from startMillis to endMillis. The
 * filter may be null and is passed on unchanged.
 */
public final class EventQuery extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final long startMillis;
    public final long endMillis;
    public final Long filter;

    public EventQuery(Context context, long startMillis, long endMillis, Long filter, Continuation completion) {
        super(2, completion);
        this.context = context;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.filter = filter;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new EventQuery(this.context, this.startMillis, this.endMillis, this.filter, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call builds a fresh copy bound to the given completion and runs it at once with
        // Unit, so one instance can be started many times.
        return ((EventQuery) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Throws if the resumed value is a failure, before any query starts.
        ResultKt.throwOnFailure(result);
        return Helpers.queryEvents(this.context, this.startMillis, this.endMillis, this.filter);
    }
}
