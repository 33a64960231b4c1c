package app.channel;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;

import com.quavirex.app.QuavirexAccessibilityService;

import kotlin.jvm.functions.Function1;

/**
 * Replies are posted to the service's main handler, so they run on that handler's thread and not
 * on the thread that delivers the gesture result.
 */
public final class GestureCallback extends AccessibilityService.GestureResultCallback {
    public final int kind;
    public final QuavirexAccessibilityService service;
    public final Function1 callback;

    public GestureCallback(QuavirexAccessibilityService quavirexAccessibilityService, Function1 replyChannel, int kind) {
        this.kind = kind;
        this.service = quavirexAccessibilityService;
        this.callback = replyChannel;
    }

    @Override // android.accessibilityservice.AccessibilityService.GestureResultCallback
    public final void onCancelled(GestureDescription gestureDescription) {
        // Cancellation maps to DeliverBoolRunnable kinds 1, 2, 4 and 7, which all send false.
        switch (this.kind) {
            case 0:
                this.service.mainHandler.post(new DeliverBoolRunnable(this.callback, 1));
                return;
            case 1:
                this.service.mainHandler.post(new DeliverBoolRunnable(this.callback, 2));
                return;
            case 2:
                this.service.mainHandler.post(new DeliverBoolRunnable(this.callback, 4));
                return;
            default:
                this.service.mainHandler.post(new DeliverBoolRunnable(this.callback, 7));
                return;
        }
    }

    @Override // android.accessibilityservice.AccessibilityService.GestureResultCallback
    public final void onCompleted(GestureDescription gestureDescription) {
        // Completion maps to DeliverBoolRunnable kinds 0, 3, 5 and 6, which all send true; keep
        // these pairs in step with that table.
        switch (this.kind) {
            case 0:
                this.service.mainHandler.post(new DeliverBoolRunnable(this.callback, 0));
                return;
            case 1:
                this.service.mainHandler.post(new DeliverBoolRunnable(this.callback, 3));
                return;
            case 2:
                this.service.mainHandler.post(new DeliverBoolRunnable(this.callback, 5));
                return;
            default:
                this.service.mainHandler.post(new DeliverBoolRunnable(this.callback, 6));
                return;
        }
    }
}
