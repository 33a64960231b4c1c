package app.macro;

import android.util.Log;

import app.channel.CancelReason;
import app.channel.OverlayInputManager;

import com.quavirex.app.QuavirexForegroundService;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Main-thread action chosen by kind. 15: target is a macroId; force-cancels that macro's input
 * dialog while it is showing. 16: target is the service; retries scheduleRecovery. 17: target is
 * the service_comm channel; asks the headless Dart side to re-plan its alarms ("rescheduleAlarms",
 * no arguments, no reply awaited) after a clock, time-zone or exact-alarm permission change.
 */
public final class MacroCancelRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public MacroCancelRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 15:
                // Only the dialog of this macro, and only while it is still open.
                if (Intrinsics.areEqual(OverlayInputManager.currentKey, this.target) && !OverlayInputManager.completed.get()) {
                    Log.d("OverlayInputManager", "Force-cancelling dialog of macro: " + this.target);
                    OverlayInputManager.completeOnce(null, true, CancelReason.FORCE_CANCEL);
                }
                return;
            case 16:
                ((QuavirexForegroundService) this.target).scheduleRecovery();
                return;
            default:
                ((MethodChannel) this.target).invokeMethod("rescheduleAlarms", null, null);
                return;
        }
    }
}
