// Stand-in for the Flutter embedding's DartExecutor (not served by any registry): only what this project calls.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The engine's messenger. No Dart VM runs: sends go to the messenger linked by {@link #connect}
 * (a test peer playing the Dart side), or get an empty reply when none is linked. Messages and
 * replies are delivered on the main looper: directly when already on it (or when no main looper
 * exists), otherwise posted.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private volatile DartExecutor otherSide;
    private volatile DartEntrypoint entrypoint;
    private volatile boolean detached;

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }

    /** Stand-in only: links two messengers back-to-back, replacing earlier links. */
    public static void connect(DartExecutor a, DartExecutor b) {
        a.otherSide = b;
        b.otherSide = a;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** Only records the entrypoint. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, List<String> dartEntrypointArgs) {
        if (entrypoint == null) entrypoint = dartEntrypoint;
        else Log.w("DartExecutor", "Attempted to run a DartExecutor that is already running.");
    }

    /** Stand-in only: the entrypoint passed to executeDartEntrypoint, or null. */
    public DartEntrypoint getExecutedEntrypoint() {
        return entrypoint;
    }

    /** Called by FlutterEngine.destroy(): afterwards nothing is sent, received or answered. */
    public void onDetachedFromJNI() {
        detached = true;
        handlers.clear();
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        if (detached) return;
        runOnMain(() -> {
            DartExecutor receiver = otherSide;
            if (receiver != null) receiver.receive(this, channel, message, callback);
            else if (callback != null && !detached) callback.reply(null);
        });
    }

    private void receive(DartExecutor sender, String channel, ByteBuffer message, BinaryReply callback) {
        if (detached || sender.detached) return;
        AtomicBoolean answered = new AtomicBoolean();
        BinaryReply reply = bytes -> {
            if (answered.getAndSet(true)) throw new IllegalStateException("Reply already submitted");
            if (callback != null) runOnMain(() -> {
                if (!sender.detached) callback.reply(bytes);
            });
        };
        BinaryMessageHandler handler = handlers.get(channel);
        try {
            if (handler == null) reply.reply(null);
            else handler.onMessage(message, reply);
        } catch (RuntimeException e) {
            Log.e("DartExecutor", "Uncaught exception in message handler for " + channel, e);
            if (!answered.get()) reply.reply(null);
        }
    }

    private static void runOnMain(Runnable task) {
        Looper main = Looper.getMainLooper();
        if (main == null || main == Looper.myLooper()) task.run();
        else new Handler(main).post(task);
    }
}
