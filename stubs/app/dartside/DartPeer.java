// Test/example helper that plays the Dart side of a stand-in engine (not Flutter API).
package app.dartside;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * A messenger standing where the Dart isolate would be; use the normal channel classes on it. Its
 * sends reach the handlers registered on the executor, and the executor's sends (invokeMethod and
 * event sinks in app code) reach the handlers registered on the peer.
 */
public final class DartPeer {
    private DartPeer() {}

    /** Each call makes a new peer, replacing the executor's previous one. */
    public static BinaryMessenger of(DartExecutor executor) {
        DartExecutor peer = new DartExecutor();
        DartExecutor.connect(executor, peer);
        return peer;
    }
}
