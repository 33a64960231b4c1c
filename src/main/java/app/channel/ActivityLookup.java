package app.channel;

import com.quavirex.app.MainActivity;

import async.TaskScope;
import core.Failure;
import core.UnitValue;
import coroutine.Completion;
import support.Helpers;

/**
 * Loads an icon for lookupKey through MainActivity.loadAppIcon. Returns null instead of throwing
 * on any failure.
 */
public final class ActivityLookup extends tasks.SuspendTask implements functions.TwoArgFunction {
    public Object value;
    public final MainActivity activity;
    public final String lookupKey;

    public ActivityLookup(MainActivity mainActivity, String lookupKey, Completion completion) {
        super(2, completion);
        this.activity = mainActivity;
        this.lookupKey = lookupKey;
    }

    @Override
    public final Completion create(Completion completion, Object value) {
        ActivityLookup lookup = new ActivityLookup(this.activity, this.lookupKey, completion);
        // Keeps the scope argument passed to create in value.
        lookup.value = value;
        return lookup;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ActivityLookup) create((Completion) completion, (TaskScope) scope)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object loaded;
        TaskScope scope = (TaskScope) this.value;
        Helpers.throwOnFailure(result);
        MainActivity mainActivity = this.activity;
        String lookupKey = this.lookupKey;
        try {
            // Any Throwable, not only Exception, is wrapped as a Failure. The Failure is then
            // mapped to null below, so callers get null for every failure.
            loaded = MainActivity.loadAppIcon(mainActivity, lookupKey);
        } catch (Throwable error) {
            loaded = Helpers.createFailure(error);
        }
        return loaded instanceof Failure ? null : loaded;
    }
}
