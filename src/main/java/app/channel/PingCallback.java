package app.channel;

import android.os.Handler;

import app.dispatch.DispatchRunnable;
import com.quavirex.app.QuavirexForegroundService;
import app.scheduling.AlarmScheduler;
import app.ref.PingState;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Whichever reply method runs first wins: the flag on state turns every later call into a no-op,
 * so the callback fires at most once from here.
 */
public final class PingCallback implements MethodChannel.Result {
    public final PingState $state;
    public final Handler $handler;
    public final DispatchRunnable $timeoutTask;
    public final Function1 $callback;

    public PingCallback(PingState state, Handler handler, DispatchRunnable timeoutTask, Function1 callback) {
        this.$state = state;
        this.$handler = handler;
        this.$timeoutTask = timeoutTask;
        this.$callback = callback;
    }

    @Override
    public final void notImplemented() {
        if (this.$state.finished) {
            return;
        }
        // The flag is set before the timeout task is removed or the callback runs.
        this.$state.finished = true;
        this.$handler.removeCallbacks(this.$timeoutTask);
        // Here and in error(), the engine is marked not ready and false is reported.
        AlarmScheduler.resetChannelReady();
        this.$callback.invoke(Boolean.FALSE);
    }

    @Override
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
        if (this.$state.finished) {
            return;
        }
        this.$state.finished = true;
        this.$handler.removeCallbacks(this.$timeoutTask);
        AlarmScheduler.resetChannelReady();
        this.$callback.invoke(Boolean.FALSE);
    }

    @Override
    public final void success(Object result) {
        if (this.$state.finished) {
            return;
        }
        this.$state.finished = true;
        this.$handler.removeCallbacks(this.$timeoutTask);
        // Only the exact result "pong" marks the engine ready and records the heartbeat time; any
        // other result counts as not ready.
        if (Intrinsics.areEqual(result, "pong")) {
            QuavirexForegroundService.engineReady = true;
            QuavirexForegroundService.lastHeartbeat = System.currentTimeMillis();
            this.$callback.invoke(Boolean.TRUE);
        } else {
            AlarmScheduler.resetChannelReady();
            this.$callback.invoke(Boolean.FALSE);
        }
    }
}
