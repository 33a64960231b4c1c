package app.channel;

import com.quavirex.app.QuavirexForegroundService;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;

public final class StopMacroCallback implements Function1 {
    public final BoolResultAdapter callback;
    public final boolean previousState;
    public final String macroId;

    public StopMacroCallback(BoolResultAdapter boolResultAdapter, boolean previousState, String macroId) {
        this.callback = boolResultAdapter;
        this.previousState = previousState;
        this.macroId = macroId;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        BoolResultAdapter boolResultAdapter = this.callback;
        // When the service is not ready, the reply is the state held before the stop request, not
        // false.
        if (!booleanValue) {
            boolResultAdapter.invoke(Boolean.valueOf(this.previousState));
        } else {
            MethodChannel serviceChannel = QuavirexForegroundService.serviceChannel;
            if (serviceChannel == null) {
                // Without a channel, the reply is false.
                boolResultAdapter.invoke(Boolean.FALSE);
            } else {
                // Otherwise the stop request goes over the channel, and its answer comes back
                // through CountsCallback kind 5.
                serviceChannel.invokeMethod("stopMacro", MapsKt.mapOf(new Pair("macroId", this.macroId)), new CountsCallback(boolResultAdapter, 5));
            }
        }
        return Unit.INSTANCE;
    }
}
