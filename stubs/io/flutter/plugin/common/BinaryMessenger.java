// Stand-in for the Flutter embedding's BinaryMessenger (not served by any registry): only what this project calls.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** Type only: this stand-in always delivers on the main looper. */
    interface TaskQueue {}

    /** {@code null} means no handler, or no value. */
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    default void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** One handler per channel: the newest replaces the old, {@code null} removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);
}
