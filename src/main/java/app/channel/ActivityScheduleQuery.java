package app.channel;

import com.quavirex.app.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import support.Helpers;

/**
 * Same query as EventQuery, but the MainActivity serves as the context. The filter may be null and
 * is passed on unchanged.
 */
public final class ActivityScheduleQuery extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final long startMillis;
    public final long endMillis;
    public final Long filter;

    public ActivityScheduleQuery(MainActivity mainActivity, long startMillis, long endMillis, Long filter, Continuation completion) {
        super(2, completion);
        this.activity = mainActivity;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.filter = filter;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ActivityScheduleQuery(this.activity, this.startMillis, this.endMillis, this.filter, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh copy bound to the given completion and runs it at once with Unit.
        return ((ActivityScheduleQuery) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Throws if the resumed value is a failure, before the query starts.
        ResultKt.throwOnFailure(result);
        return Helpers.queryEvents(this.activity, this.startMillis, this.endMillis, this.filter);
    }
}
