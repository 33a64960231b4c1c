package app.channel;

import com.quavirex.app.QuavirexForegroundService;

public final class StartMacroCallback implements e2.l_2 {
    public final l2.p_2 callback;
    public final String macroId;

    public StartMacroCallback(l2.p_2 result, String macroId) {
        this.callback = result;
        this.macroId = macroId;
    }

    @Override
    public final Object j(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        l2.p_2 result = this.callback;
        // A false readiness answer fails with a message before the channel is looked up.
        if (!booleanValue) {
            result.i(Boolean.FALSE, "Service not ready");
        } else {
            K1.i_2 serviceChannel = QuavirexForegroundService.serviceChannel;
            // The static channel may be unset; that case also fails with a message instead of
            // throwing.
            if (serviceChannel == null) {
                result.i(Boolean.FALSE, "Channel is null");
            } else {
                serviceChannel.a("triggerMacro", V1.o_2.T(new U1.b_2("macroId", this.macroId)), new CountsCallback(result, 6));
            }
        }
        return U1.g_2.a;
    }
}
