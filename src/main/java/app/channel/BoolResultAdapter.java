package app.channel;

import io.flutter.plugin.common.MethodChannel;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

// Hands a reply value on to a method result; kind selects how the value is converted.
public final class BoolResultAdapter implements kotlin.jvm.functions.Function1<Object, Unit> {
    public final MethodChannel.Result callback;
    public final int kind;

    public BoolResultAdapter(MethodChannel.Result methodResult, int kind) {
        this.kind = kind;
        this.callback = methodResult;
    }

    /**
     * Any kind not listed below, including out-of-range values, takes the default branch and is
     * treated as a Boolean reply.
     */
    @Override
    public final Unit invoke(Object obj) {
        switch (this.kind) {
            case 0:
                ((Boolean) obj).getClass();
                // The cast and getClass() make a null or non-Boolean reply throw here, before the
                // callback is called.
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 1:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 2:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 3:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 4:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 5:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 6:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 7:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 8:
                // Kind 8 sends value, cancelled and the reason's enum name, so the receiver gets a
                // string rather than the enum.
                DialogResult dialogResult = (DialogResult) obj;
                Intrinsics.checkNotNullParameter(dialogResult, "dialogResult");
                this.callback.success(MapsKt.mapOf(new Pair("value", dialogResult.value), new Pair("cancelled", dialogResult.cancelled), new Pair("reason", dialogResult.reason.name())));
                return Unit.INSTANCE;
            case 9:
                DialogOutcome dialogOutcome = (DialogOutcome) obj;
                Intrinsics.checkNotNullParameter(dialogOutcome, "readResult");
                // Only Success and Failed are handled; any other outcome type throws rather than
                // sending a reply.
                if (dialogOutcome instanceof Success) {
                    this.callback.success(MapsKt.mapOf(new Pair("success", Boolean.TRUE), new Pair("text", ((Success) dialogOutcome).text)));
                } else {
                    if (!(dialogOutcome instanceof Failed)) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    // A failed read reports success=false with its reason and user message, and
                    // has no text key.
                    this.callback.success(MapsKt.mapOf(new Pair("success", Boolean.FALSE), new Pair("reason", ((Failed) dialogOutcome).reason), new Pair("message", ((Failed) dialogOutcome).userMessage)));
                }
                return Unit.INSTANCE;
            case 10:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 11:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 12:
                // Kinds 12 to 14 pass the same list or map object on; nothing is copied here.
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(list, "macros");
                this.callback.success(list);
                return Unit.INSTANCE;
            case 13:
                Map<String, Object> map = (Map) obj;
                Intrinsics.checkNotNullParameter(map, "counts");
                this.callback.success(map);
                return Unit.INSTANCE;
            case 14:
                List<String> paths = (List) obj;
                Intrinsics.checkNotNullParameter(paths, "paths");
                this.callback.success(paths);
                return Unit.INSTANCE;
            case 15:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 16:
                // Unlike the Boolean branches, kind 16 runs no cast-and-getClass check, so a null
                // map reaches the callback as null.
                this.callback.success((Map) obj);
                return Unit.INSTANCE;
            case 17:
                // Kind 17 builds the same reply shape as kind 9.
                DialogOutcome readOutcome = (DialogOutcome) obj;
                Intrinsics.checkNotNullParameter(readOutcome, "readResult");
                if (readOutcome instanceof Success) {
                    this.callback.success(MapsKt.mapOf(new Pair("success", Boolean.TRUE), new Pair("text", ((Success) readOutcome).text)));
                } else {
                    if (!(readOutcome instanceof Failed)) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    this.callback.success(MapsKt.mapOf(new Pair("success", Boolean.FALSE), new Pair("reason", ((Failed) readOutcome).reason), new Pair("message", ((Failed) readOutcome).userMessage)));
                }
                return Unit.INSTANCE;
            case 18:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 19:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 20:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 21:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 22:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 23:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            case 24:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
            default:
                ((Boolean) obj).getClass();
                this.callback.success((Boolean) obj);
                return Unit.INSTANCE;
        }
    }
}
