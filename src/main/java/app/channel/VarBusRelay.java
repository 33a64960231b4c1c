package app.channel;

import android.util.Log;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * var_bus relay between the two engines. Each call is passed on, with the same method and
 * arguments, to the other engine's var_bus, and that side's answer comes back as the answer here.
 * kind 26 (headless engine) relays to the UI channel HandlerHolder.varBus; kind 27 (UI engine)
 * relays to the headless channel HandlerHolder.varBusCopy. While the other channel is not set, the
 * call is answered as not implemented.
 */
public final class VarBusRelay implements MethodChannel.MethodCallHandler {
    public final int kind;

    public VarBusRelay(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        MethodChannel peer = this.kind == 26 ? HandlerHolder.varBus : HandlerHolder.varBusCopy;
        if (peer == null) {
            Log.d("QuavirexVarBus", "No peer channel for " + call.method);
            result.notImplemented();
            return;
        }
        peer.invokeMethod(call.method, call.arguments, result);
    }
}
