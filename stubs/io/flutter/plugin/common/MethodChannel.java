// Stand-in for the Flutter embedding's MethodChannel (not served by any registry): only what this project calls.
package io.flutter.plugin.common;

import android.util.Log;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** Answer once, from any thread; a second answer throws IllegalStateException. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE, null);
    }

    /** The task queue is ignored: calls always arrive on the main looper. */
    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec, BinaryMessenger.TaskQueue taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** An empty reply (no handler on the other side) reaches the callback as notImplemented(). */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            Object value;
            try {
                value = codec.decodeEnvelope(reply);
            } catch (FlutterException e) {
                callback.error(e.code, e.getMessage(), e.details);
                return;
            }
            callback.success(value);
        });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            Result result = new Result() {
                @Override public void success(Object value) {
                    reply.reply(codec.encodeSuccessEnvelope(value));
                }

                @Override public void error(String code, String msg, Object details) {
                    reply.reply(codec.encodeErrorEnvelope(code, msg, details));
                }

                @Override public void notImplemented() {
                    reply.reply(null);
                }
            };
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), result);
            } catch (RuntimeException e) {
                Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                try {
                    result.error("error", e.getMessage(), null);
                } catch (IllegalStateException answeredBeforeThrowing) {
                    // keep the first answer
                }
            }
        });
    }
}
