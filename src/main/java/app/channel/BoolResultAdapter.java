package app.channel;

import J1.MethodResult;

import java.util.List;
import java.util.Map;

// Hands a reply value on to a method result; kind selects how the value is converted.
public final class BoolResultAdapter implements e2.l_2 {
    public final MethodResult callback;
    public final int kind;

    public BoolResultAdapter(MethodResult methodResult, int kind) {
        this.kind = kind;
        this.callback = methodResult;
    }

    /**
     * Any kind not listed below, including out-of-range values, takes the default branch and is
     * treated as a Boolean reply.
     */
    @Override
    public final Object j(Object obj) {
        switch (this.kind) {
            case 0:
                ((Boolean) obj).getClass();
                // The cast and getClass() make a null or non-Boolean reply throw here, before the
                // callback is called.
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 1:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 2:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 3:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 4:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 5:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 6:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 7:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 8:
                // Kind 8 sends value, cancelled and the reason's enum name, so the receiver gets a
                // string rather than the enum.
                DialogResult dialogResult = (DialogResult) obj;
                f2.h_2.e(dialogResult, "dialogResult");
                this.callback.success(V1.o_2.U(new U1.b_2("value", dialogResult.value), new U1.b_2("cancelled", dialogResult.cancelled), new U1.b_2("reason", dialogResult.reason.name())));
                return U1.g_2.a;
            case 9:
                DialogOutcome dialogOutcome = (DialogOutcome) obj;
                f2.h_2.e(dialogOutcome, "readResult");
                // Only Success and Failed are handled; any other outcome type throws rather than
                // sending a reply.
                if (dialogOutcome instanceof Success) {
                    this.callback.success(V1.o_2.U(new U1.b_2("success", Boolean.TRUE), new U1.b_2("text", ((Success) dialogOutcome).text)));
                } else {
                    if (!(dialogOutcome instanceof Failed)) {
                        throw new I0.b_2();
                    }
                    // A failed read reports success=false with its reason and user message, and
                    // has no text key.
                    this.callback.success(V1.o_2.U(new U1.b_2("success", Boolean.FALSE), new U1.b_2("reason", ((Failed) dialogOutcome).reason), new U1.b_2("message", ((Failed) dialogOutcome).userMessage)));
                }
                return U1.g_2.a;
            case 10:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 11:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 12:
                // Kinds 12 to 14 pass the same list or map object on; nothing is copied here.
                List list = (List) obj;
                f2.h_2.e(list, "macros");
                this.callback.success(list);
                return U1.g_2.a;
            case 13:
                Map<String, Object> map = (Map) obj;
                f2.h_2.e(map, "counts");
                this.callback.success(map);
                return U1.g_2.a;
            case 14:
                List<String> paths = (List) obj;
                f2.h_2.e(paths, "paths");
                this.callback.success(paths);
                return U1.g_2.a;
            case 15:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 16:
                // Unlike the Boolean branches, kind 16 runs no cast-and-getClass check, so a null
                // map reaches the callback as null.
                this.callback.success((Map) obj);
                return U1.g_2.a;
            case 17:
                // Kind 17 builds the same reply shape as kind 9.
                DialogOutcome readOutcome = (DialogOutcome) obj;
                f2.h_2.e(readOutcome, "readResult");
                if (readOutcome instanceof Success) {
                    this.callback.success(V1.o_2.U(new U1.b_2("success", Boolean.TRUE), new U1.b_2("text", ((Success) readOutcome).text)));
                } else {
                    if (!(readOutcome instanceof Failed)) {
                        throw new I0.b_2();
                    }
                    this.callback.success(V1.o_2.U(new U1.b_2("success", Boolean.FALSE), new U1.b_2("reason", ((Failed) readOutcome).reason), new U1.b_2("message", ((Failed) readOutcome).userMessage)));
                }
                return U1.g_2.a;
            case 18:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 19:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 20:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 21:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 22:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 23:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            case 24:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
            default:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return U1.g_2.a;
        }
    }
}
