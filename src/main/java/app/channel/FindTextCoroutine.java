package app.channel;

import com.quavirex.app.QuavirexAccessibilityService;

/**
 * Runs containsText on the service with the captured text and exact flag; c() copies them into a
 * new instance for each completion.
 */
public final class FindTextCoroutine extends Y1.g_2 implements e2.p_2 {
    public final QuavirexAccessibilityService $service;
    public final String $text;
    public final boolean $exact;

    public FindTextCoroutine(QuavirexAccessibilityService quavirexAccessibilityService, String text, boolean exact, W1.d_2 completion) {
        super(2, completion);
        this.$service = quavirexAccessibilityService;
        this.$text = text;
        this.$exact = exact;
    }

    @Override
    public final W1.d_2 c(W1.d_2 completion, Object obj) {
        return new FindTextCoroutine(this.$service, this.$text, this.$exact, completion);
    }

    @Override
    public final Object i(Object obj, Object completion) {
        return ((FindTextCoroutine) c((W1.d_2) completion, (m2.v_2) obj)).o(U1.g_2.a);
    }

    @Override
    public final Object o(Object obj) {
        N0.a_2.B(obj);
        return this.$service.containsText(this.$text, this.$exact);
    }
}
