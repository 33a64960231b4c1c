package app.channel;

import com.quavirex.app.MainActivity;

import async.TaskScope;
import core.UnitValue;
import coroutine.Completion;
import support.Helpers;

/**
 * Same query as EventQuery, but the MainActivity serves as the context. The filter may be null and
 * is passed on unchanged.
 */
public final class ActivityScheduleQuery extends tasks.SuspendTask implements functions.TwoArgFunction {
    public final MainActivity activity;
    public final long startMillis;
    public final long endMillis;
    public final Long filter;

    public ActivityScheduleQuery(MainActivity mainActivity, long startMillis, long endMillis, Long filter, Completion completion) {
        super(2, completion);
        this.activity = mainActivity;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.filter = filter;
    }

    @Override
    public final Completion create(Completion completion, Object value) {
        return new ActivityScheduleQuery(this.activity, this.startMillis, this.endMillis, this.filter, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Builds a fresh copy bound to the given completion and runs it at once with Unit.
        return ((ActivityScheduleQuery) create((Completion) completion, (TaskScope) scope)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Throws if the resumed value is a failure, before the query starts.
        Helpers.throwOnFailure(result);
        return Helpers.queryEvents(this.activity, this.startMillis, this.endMillis, this.filter);
    }
}
