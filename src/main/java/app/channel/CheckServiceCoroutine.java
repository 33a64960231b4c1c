package app.channel;

import com.quavirex.app.QuavirexAccessibilityService;

public final class CheckServiceCoroutine extends Y1.g_2 implements e2.p_2 {
    public final QuavirexAccessibilityService $receiver;
    public final String $text;
    public final boolean $exact;

    public CheckServiceCoroutine(QuavirexAccessibilityService quavirexAccessibilityService, String text, boolean exact, W1.d_2 completion) {
        super(2, completion);
        this.$receiver = quavirexAccessibilityService;
        this.$text = text;
        this.$exact = exact;
    }

    @Override
    public final W1.d_2 c(W1.d_2 completion, Object obj) {
        return new CheckServiceCoroutine(this.$receiver, this.$text, this.$exact, completion);
    }

    @Override
    public final Object i(Object obj, Object completion) {
        return ((CheckServiceCoroutine) c((W1.d_2) completion, (m2.v_2) obj)).o(U1.g_2.a);
    }

    @Override
    public final Object o(Object obj) {
        N0.a_2.B(obj);
        return this.$receiver.findTextBounds(this.$text, this.$exact);
    }
}
