package app.channel;

import com.quavirex.app.QuavirexForegroundService;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StartMacroCallback implements Function1 {
    public final Function2 callback;
    public final String macroId;

    public StartMacroCallback(Function2 result, String macroId) {
        this.callback = result;
        this.macroId = macroId;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        // A false readiness answer fails with a message before the channel is looked up.
        if (!booleanValue) {
            this.callback.invoke(Boolean.FALSE, "Service not ready");
        } else {
            MethodChannel serviceChannel = QuavirexForegroundService.serviceChannel;
            // The static channel may be unset; that case also fails with a message instead of
            // throwing.
            if (serviceChannel == null) {
                this.callback.invoke(Boolean.FALSE, "Channel is null");
            } else {
                serviceChannel.invokeMethod("triggerMacro", MapsKt.mapOf(new Pair("macroId", this.macroId)), new CountsCallback(this.callback, 6));
            }
        }
        return Unit.INSTANCE;
    }
}
