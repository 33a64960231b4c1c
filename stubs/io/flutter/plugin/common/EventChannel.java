// Stand-in for the Flutter embedding's EventChannel (not served by any registry): only what this project calls.
package io.flutter.plugin.common;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The other side sends "listen" / "cancel" method calls; each event goes back as a new success (or
 * error) envelope message on the same channel name, the end of the stream as an empty message.
 */
public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec = StandardMethodCodec.INSTANCE;

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /** Usable from any thread; calls after cancel or endOfStream are dropped. */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        AtomicReference<EventSink> active = new AtomicReference<>();
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = codec.decodeMethodCall(message);
            boolean listen = "listen".equals(call.method);
            if (!listen && !"cancel".equals(call.method)) {
                reply.reply(null);
                return;
            }
            EventSink sink = listen ? new Sink(active) : null;
            EventSink previous = active.getAndSet(sink);
            try {
                if (previous != null) handler.onCancel(listen ? null : call.arguments);
                if (listen) handler.onListen(call.arguments, sink);
                else if (previous == null) throw new IllegalStateException("No active stream to cancel");
                reply.reply(codec.encodeSuccessEnvelope(null));
            } catch (RuntimeException e) {
                if (listen) active.compareAndSet(sink, null);
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        });
    }

    private final class Sink implements EventSink {
        private final AtomicReference<EventSink> active;
        private final AtomicBoolean ended = new AtomicBoolean();

        Sink(AtomicReference<EventSink> active) {
            this.active = active;
        }

        private boolean live() {
            return active.get() == this && !ended.get();
        }

        @Override public void success(Object event) {
            if (live()) messenger.send(name, codec.encodeSuccessEnvelope(event));
        }

        @Override public void error(String code, String message, Object details) {
            if (live()) messenger.send(name, codec.encodeErrorEnvelope(code, message, details));
        }

        @Override public void endOfStream() {
            if (active.get() == this && !ended.getAndSet(true)) messenger.send(name, null);
        }
    }
}
