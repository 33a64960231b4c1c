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
 * Suspend task returning Helpers.queryActivityState for the activity. invoke starts a fresh copy
 * with Unit.
 */
public final class ActivityStateQuery extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public ActivityStateQuery(MainActivity mainActivity, Continuation completion) {
        super(2, completion);
        this.activity = mainActivity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ActivityStateQuery(this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ActivityStateQuery) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Throws if the resumed value is a failure, before the query starts.
        ResultKt.throwOnFailure(result);
        return Helpers.queryActivityState(this.activity);
    }
}
