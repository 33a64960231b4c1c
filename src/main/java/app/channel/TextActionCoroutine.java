package app.channel;

import com.quavirex.app.QuavirexAccessibilityService;

/**
 * Runs findViewIdResult on the service with the captured arguments; c() copies them into a new
 * instance for each completion.
 */
public final class TextActionCoroutine extends Y1.g_2 implements e2.p_2 {
    public final QuavirexAccessibilityService $service;
    public final String $viewId;
    public final boolean $exact;
    public final String $label;
    public final boolean $clickParent;

    public TextActionCoroutine(QuavirexAccessibilityService quavirexAccessibilityService, String viewId, boolean exact, String label, boolean clickParent, W1.d_2 completion) {
        super(2, completion);
        this.$service = quavirexAccessibilityService;
        this.$viewId = viewId;
        this.$exact = exact;
        this.$label = label;
        this.$clickParent = clickParent;
    }

    @Override
    public final W1.d_2 c(W1.d_2 completion, Object obj) {
        return new TextActionCoroutine(this.$service, this.$viewId, this.$exact, this.$label, this.$clickParent, completion);
    }

    @Override
    public final Object i(Object obj, Object completion) {
        return ((TextActionCoroutine) c((W1.d_2) completion, (m2.v_2) obj)).o(U1.g_2.a);
    }

    @Override
    public final Object o(Object obj) {
        N0.a_2.B(obj);
        // findViewIdResult takes label before exact, which is not the order the constructor takes
        // them in.
        return this.$service.findViewIdResult(this.$viewId, this.$label, this.$exact, this.$clickParent);
    }
}
