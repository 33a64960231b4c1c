package app.channel;

import com.quavirex.app.QuavirexAccessibilityService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Runs containsText on the service with the captured text and exact flag; c() copies them into a
 * new instance for each completion.
 */
public final class FindTextCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final QuavirexAccessibilityService $service;
    public final String $text;
    public final boolean $exact;

    public FindTextCoroutine(QuavirexAccessibilityService quavirexAccessibilityService, String text, boolean exact, Continuation completion) {
        super(2, completion);
        this.$service = quavirexAccessibilityService;
        this.$text = text;
        this.$exact = exact;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new FindTextCoroutine(this.$service, this.$text, this.$exact, completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((FindTextCoroutine) create((CoroutineScope) obj, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return this.$service.containsText(this.$text, this.$exact);
    }
}
