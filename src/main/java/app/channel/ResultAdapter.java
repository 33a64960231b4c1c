package app.channel;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;

/**
 * Reply of a service_comm query (DispatchRunnable codes 20, 23, 24 and default), handed on to the
 * listener. kind names the query: 0 getActiveLogFiles, 1 getHealthStatus, 2 getRunningCounts,
 * 3 getRunningMacros. An error or a missing Dart handler reaches the listener as an empty List
 * (0, 3), an empty Map (2) or null (1).
 */
public final class ResultAdapter implements MethodChannel.Result {
    public final kotlin.jvm.functions.Function1 listener;
    public final int kind;

    public ResultAdapter(kotlin.jvm.functions.Function1 listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void success(Object result) {
        this.listener.invoke(result);
    }

    @Override
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        Log.w("QuavirexServiceComm", "query " + this.kind + " failed: " + errorCode + " " + errorMessage);
        this.listener.invoke(emptyReply());
    }

    @Override
    public final void notImplemented() {
        this.listener.invoke(emptyReply());
    }

    private Object emptyReply() {
        switch (this.kind) {
            case 1:
                return null;
            case 2:
                return Collections.emptyMap();
            default:
                return Collections.emptyList();
        }
    }
}
