package app.channel;

import com.quavirex.app.MainActivity;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;

/**
 * Loads an icon for lookupKey through MainActivity.loadAppIcon. Returns null instead of throwing
 * on any failure.
 */
public final class ActivityLookup extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object value;
    public final MainActivity activity;
    public final String lookupKey;

    public ActivityLookup(MainActivity mainActivity, String lookupKey, Continuation completion) {
        super(2, completion);
        this.activity = mainActivity;
        this.lookupKey = lookupKey;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        ActivityLookup lookup = new ActivityLookup(this.activity, this.lookupKey, completion);
        // Keeps the scope argument passed to create in value.
        lookup.value = value;
        return lookup;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ActivityLookup) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object loaded;
        CoroutineScope scope = (CoroutineScope) this.value;
        ResultKt.throwOnFailure(result);
        MainActivity mainActivity = this.activity;
        String lookupKey = this.lookupKey;
        try {
            // Any Throwable, not only Exception, is wrapped as a Failure. The Failure is then
            // mapped to null below, so callers get null for every failure.
            loaded = MainActivity.loadAppIcon(mainActivity, lookupKey);
        } catch (Throwable error) {
            loaded = ResultKt.createFailure(error);
        }
        return loaded instanceof Result.Failure ? null : loaded;
    }
}
