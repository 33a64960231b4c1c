package app.channel;

import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Handler of the Dart-to-native calls on "quavirex/service_comm" (kind 24). The native side offers
 * no methods there yet: every call is answered as not implemented.
 */
public final class ServiceCommHandler implements MethodChannel.MethodCallHandler {
    public final int kind;

    public ServiceCommHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d("QuavirexServiceComm", "Unhandled service_comm call: " + call.method);
        result.notImplemented();
    }
}
