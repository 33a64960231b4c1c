package app.channel;

import android.os.Handler;

import C2.DispatchRunnable;
import com.quavirex.app.QuavirexForegroundService;
import app.scheduling.EngineState;

/**
 * Whichever reply method runs first wins: the flag on state turns every later call into a no-op,
 * so the callback fires at most once from here.
 */
public final class PingCallback implements K1.o_2 {
    public final f2.m_2 $state;
    public final Handler $handler;
    public final DispatchRunnable $timeoutTask;
    public final e2.l_2 $callback;

    public PingCallback(f2.m_2 state, Handler handler, DispatchRunnable timeoutTask, e2.l_2 callback) {
        this.$state = state;
        this.$handler = handler;
        this.$timeoutTask = timeoutTask;
        this.$callback = callback;
    }

    @Override
    public final void a() {
        f2.m_2 state = this.$state;
        if (state.h) {
            return;
        }
        // The flag is set before the timeout task is removed or the callback runs.
        state.h = true;
        this.$handler.removeCallbacks(this.$timeoutTask);
        // Here and in b(), the engine is marked not ready and false is reported.
        EngineState.markNotReady();
        this.$callback.j(Boolean.FALSE);
    }

    @Override
    public final void b(String errorCode, String errorMessage, Object errorDetails) {
        f2.h_2.e(errorCode, "errorCode");
        f2.m_2 state = this.$state;
        if (state.h) {
            return;
        }
        state.h = true;
        this.$handler.removeCallbacks(this.$timeoutTask);
        EngineState.markNotReady();
        this.$callback.j(Boolean.FALSE);
    }

    @Override
    public final void c(Object result) {
        f2.m_2 state = this.$state;
        if (state.h) {
            return;
        }
        state.h = true;
        this.$handler.removeCallbacks(this.$timeoutTask);
        // Only the exact result "pong" marks the engine ready and records the heartbeat time; any
        // other result counts as not ready.
        if (f2.h_2.a(result, "pong")) {
            QuavirexForegroundService.engineReady = true;
            QuavirexForegroundService.lastHeartbeat = System.currentTimeMillis();
            this.$callback.j(Boolean.TRUE);
        } else {
            EngineState.markNotReady();
            this.$callback.j(Boolean.FALSE);
        }
    }
}
