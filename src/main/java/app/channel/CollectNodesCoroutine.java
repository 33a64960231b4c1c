package app.channel;

import android.view.accessibility.AccessibilityNodeInfo;

import com.quavirex.app.QuavirexAccessibilityService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;

/**
 * Collects texts from the active window's node tree, and returns an empty list when there is no
 * active window.
 */
public final class CollectNodesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final QuavirexAccessibilityService $service;

    public CollectNodesCoroutine(QuavirexAccessibilityService quavirexAccessibilityService, Continuation completion) {
        super(2, completion);
        this.$service = quavirexAccessibilityService;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new CollectNodesCoroutine(this.$service, completion);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        return ((CollectNodesCoroutine) create((CoroutineScope) obj, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        AccessibilityNodeInfo rootInActiveWindow;
        ResultKt.throwOnFailure(obj);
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
