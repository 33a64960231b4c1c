package app.channel;

import android.view.accessibility.AccessibilityNodeInfo;

import com.quavirex.app.QuavirexAccessibilityService;

import java.util.ArrayList;

/**
 * Collects texts from the active window's node tree, and returns an empty list when there is no
 * active window.
 */
public final class CollectNodesCoroutine extends Y1.g_2 implements e2.p_2 {
    public final QuavirexAccessibilityService $service;

    public CollectNodesCoroutine(QuavirexAccessibilityService quavirexAccessibilityService, W1.d_2 completion) {
        super(2, completion);
        this.$service = quavirexAccessibilityService;
    }

    @Override
    public final W1.d_2 c(W1.d_2 completion, Object obj) {
        return new CollectNodesCoroutine(this.$service, completion);
    }

    @Override
    public final Object i(Object obj, Object completion) {
        return ((CollectNodesCoroutine) c((W1.d_2) completion, (m2.v_2) obj)).o(U1.g_2.a);
    }

    @Override
    public final Object o(Object obj) {
        AccessibilityNodeInfo rootInActiveWindow;
        N0.a_2.B(obj);
        ArrayList arrayList = new ArrayList();
        QuavirexAccessibilityService quavirexAccessibilityService = this.$service;
        // getRootInActiveWindow() returns null when no window is available, and the list then
        // stays empty.
        if ((rootInActiveWindow = quavirexAccessibilityService.getRootInActiveWindow()) != null) {
            QuavirexAccessibilityService.collectTexts(rootInActiveWindow, arrayList);
            // The root is recycled only after collectTexts has finished with it.
            rootInActiveWindow.recycle();
        }
        return arrayList;
    }
}
