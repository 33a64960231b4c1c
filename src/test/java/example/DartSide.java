package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;

/** Plays the Dart side in tests and in the example: calls a method and waits for its reply. */
public final class DartSide {
    /** One reply: kind is "success", "error" or "notImplemented". */
    public static final class Reply implements MethodChannel.Result {
        public String kind;
        public Object value;
        public String code;
        public String message;

        @Override public void success(Object result) { kind = "success"; value = result; }
        @Override public void error(String errorCode, String errorMessage, Object details) {
            kind = "error"; code = errorCode; message = errorMessage; value = details;
        }
        @Override public void notImplemented() { kind = "notImplemented"; }

        @Override public String toString() {
            if (kind == null) return "no reply";
            if ("error".equals(kind)) return "error " + code + ": " + message;
            if ("notImplemented".equals(kind)) return "not implemented";
            return "success: " + show(value);
        }
    }

    private DartSide() {}

    /** Sends the call, then runs the main looper (and waits for worker threads) until it is answered. */
    public static Reply call(BinaryMessenger dart, String channel, String method, Object args) {
        Reply reply = new Reply();
        new MethodChannel(dart, channel).invokeMethod(method, args, reply);
        for (int i = 0; i < 300 && reply.kind == null; i++) settle(20);
        return reply;
    }

    /** Runs what is due on the main looper, moves its clock on by millis and lets worker threads run. */
    public static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String show(Object value) {
        if (value instanceof byte[]) return "bytes[" + ((byte[]) value).length + "]";
        return String.valueOf(value);
    }
}
