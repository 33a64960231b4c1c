package app.channel;

import io.flutter.plugin.common.MethodChannel;

/**
 * Reply of a macro command sent to the headless side on service_comm. kind 5 (stopMacro): target is
 * a one-argument callback and always gets a Boolean, false on error or a missing handler. kind 6
 * (triggerMacro): target is a (Boolean ok, String message) callback; the message is null on
 * success.
 */
public final class CountsCallback implements MethodChannel.Result {
    public final Object target;
    public final int kind;

    public CountsCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void success(Object result) {
        boolean ok = Boolean.TRUE.equals(result);
        deliver(ok, ok ? null : "Macro was not " + (this.kind == 5 ? "stopped" : "triggered"));
    }

    @Override
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        deliver(false, errorMessage != null ? errorMessage : errorCode);
    }

    @Override
    public final void notImplemented() {
        deliver(false, "Not implemented");
    }

    private void deliver(boolean ok, String message) {
        if (this.kind == 5) {
            ((kotlin.jvm.functions.Function1) this.target).invoke(Boolean.valueOf(ok));
        } else {
            ((kotlin.jvm.functions.Function2) this.target).invoke(Boolean.valueOf(ok), message);
        }
    }
}
