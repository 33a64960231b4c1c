package app.channel;

import com.quavirex.app.QuavirexAccessibilityService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CheckServiceCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final QuavirexAccessibilityService $receiver;
    public final String $text;
    public final boolean $exact;

    public CheckServiceCoroutine(QuavirexAccessibilityService quavirexAccessibilityService, String text, boolean exact, Continuation completion) {
        super(2, completion);
        this.$receiver = quavirexAccessibilityService;
        this.$text = text;
        this.$exact = exact;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new CheckServiceCoroutine(this.$receiver, this.$text, this.$exact, completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((CheckServiceCoroutine) create((CoroutineScope) obj, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return this.$receiver.findTextBounds(this.$text, this.$exact);
    }
}
