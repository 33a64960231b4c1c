package app.channel;

import com.quavirex.app.MainActivity;

import async.TaskScope;
import core.UnitValue;
import coroutine.Completion;
import support.Helpers;

/**
 * Suspend task returning Helpers.queryActivityState for the activity. invoke starts a fresh copy
 * with Unit.
 */
public final class ActivityStateQuery extends tasks.SuspendTask implements functions.TwoArgFunction {
    public final MainActivity activity;

    public ActivityStateQuery(MainActivity mainActivity, Completion completion) {
        super(2, completion);
        this.activity = mainActivity;
    }

    @Override
    public final Completion create(Completion completion, Object value) {
        return new ActivityStateQuery(this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ActivityStateQuery) create((Completion) completion, (TaskScope) scope)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Throws if the resumed value is a failure, before the query starts.
        Helpers.throwOnFailure(result);
        return Helpers.queryActivityState(this.activity);
    }
}
