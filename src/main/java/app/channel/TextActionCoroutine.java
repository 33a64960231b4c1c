package app.channel;

import com.quavirex.app.QuavirexAccessibilityService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Runs findViewIdResult on the service with the captured arguments; c() copies them into a new
 * instance for each completion.
 */
public final class TextActionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final QuavirexAccessibilityService $service;
    public final String $viewId;
    public final boolean $exact;
    public final String $label;
    public final boolean $clickParent;

    public TextActionCoroutine(QuavirexAccessibilityService quavirexAccessibilityService, String viewId, boolean exact, String label, boolean clickParent, Continuation completion) {
        super(2, completion);
        this.$service = quavirexAccessibilityService;
        this.$viewId = viewId;
        this.$exact = exact;
        this.$label = label;
        this.$clickParent = clickParent;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new TextActionCoroutine(this.$service, this.$viewId, this.$exact, this.$label, this.$clickParent, completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((TextActionCoroutine) create((CoroutineScope) obj, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // findViewIdResult takes label before exact, which is not the order the constructor takes
        // them in.
        return this.$service.findViewIdResult(this.$viewId, this.$label, this.$exact, this.$clickParent);
    }
}
