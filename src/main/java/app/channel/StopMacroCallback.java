package app.channel;

import com.quavirex.app.QuavirexForegroundService;

public final class StopMacroCallback implements e2.l_2 {
    public final BoolResultAdapter callback;
    public final boolean previousState;
    public final String macroId;

    public StopMacroCallback(BoolResultAdapter boolResultAdapter, boolean previousState, String macroId) {
        this.callback = boolResultAdapter;
        this.previousState = previousState;
        this.macroId = macroId;
    }

    @Override
    public final Object j(Object obj) {
        boolean booleanValue = ((Boolean) obj).booleanValue();
        BoolResultAdapter boolResultAdapter = this.callback;
        // When the service is not ready, the reply is the state held before the stop request, not
        // false.
        if (!booleanValue) {
            boolResultAdapter.j(Boolean.valueOf(this.previousState));
        } else {
            K1.i_2 serviceChannel = QuavirexForegroundService.serviceChannel;
            if (serviceChannel == null) {
                // Without a channel, the reply is false.
                boolResultAdapter.j(Boolean.FALSE);
            } else {
                // Otherwise the stop request goes over the channel, and its answer comes back
                // through CountsCallback kind 5.
                serviceChannel.a("stopMacro", V1.o_2.T(new U1.b_2("macroId", this.macroId)), new CountsCallback(boolResultAdapter, 5));
            }
        }
        return U1.g_2.a;
    }
}
