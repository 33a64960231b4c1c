package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import app.dartside.DartPeer;

import com.quavirex.app.MainActivity;
import com.quavirex.app.QuavirexForegroundService;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example: launches MainActivity under Robolectric (and the foreground service once
 * something starts it), then plays the Dart side from the script named by -Dquavirex.script.
 * Lines: `ui|headless CHANNEL METHOD JSON` calls a method; `listen ui|headless CHANNEL` prints
 * that event channel's events; `answer ui|headless CHANNEL METHOD JSON` makes the Dart side
 * answer a native call; `wait MILLIS` lets time pass. `#` starts a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleScript {
    private final Map<String, BinaryMessenger> peers = new HashMap<>();
    private final List<String[]> headlessSetup = new ArrayList<>();
    private final Map<String, Map<String, Object>> answers = new HashMap<>();
    private Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        peers.put("ui", DartPeer.of(activity.getFlutterEngine().getDartExecutor()));
        startRequestedServices();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("quavirex.script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] part = line.split("\\s+", line.startsWith("answer") ? 5 : 4);
            if (part[0].equals("wait")) {
                DartSide.settle(Long.parseLong(part[1]));
            } else if (part[0].equals("listen") || part[0].equals("answer")) {
                if (part[1].equals("headless") && !peers.containsKey("headless")) headlessSetup.add(part);
                else setUp(part);
            } else {
                BinaryMessenger dart = peer(part[0]);
                Object args = part.length > 3 ? json(part[3]) : null;
                System.out.println("  " + (dart == null ? "no " + part[0] + " engine running" : DartSide.call(dart, part[1], part[2], args)));
            }
            startRequestedServices();
        }
    }

    private BinaryMessenger peer(String engine) {
        startRequestedServices();
        return peers.get(engine);
    }

    /** Creates the foreground service when the app has asked the system to start it. */
    private void startRequestedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!QuavirexForegroundService.class.getName().equals(intent.getComponent().getClassName())) continue;
            if (QuavirexForegroundService.instance == null) Robolectric.buildService(QuavirexForegroundService.class, intent).create();
        }
        QuavirexForegroundService service = QuavirexForegroundService.instance;
        if (service == null || service.flutterEngine == null) {
            peers.remove("headless");
            return;
        }
        if (peers.containsKey("headless")) return;
        DartExecutor executor = service.flutterEngine.getDartExecutor();
        peers.put("headless", DartPeer.of(executor));
        System.out.println("  (headless engine started: " + executor.getExecutedEntrypoint().dartEntrypointFunctionName + ")");
        for (String[] part : headlessSetup) setUp(part);
        headlessSetup.clear();
    }

    private void setUp(String[] part) {
        BinaryMessenger dart = peers.get(part[1]);
        String channel = part[2];
        if (part[0].equals("listen")) {
            dart.setMessageHandler(channel, (message, reply) -> {
                if (message != null) System.out.println("  event " + channel + ": " + DartSide.show(StandardMethodCodec.INSTANCE.decodeEnvelope(message)));
            });
            new MethodChannel(dart, channel).invokeMethod("listen", null);
            return;
        }
        Map<String, Object> answers = this.answers.computeIfAbsent(part[1] + " " + channel, key -> new HashMap<>());
        answers.put(part[3], part.length > 4 ? json(part[4]) : null);
        new MethodChannel(dart, channel).setMethodCallHandler((call, result) -> {
            System.out.println("  dart got " + channel + " " + call.method + " " + call.arguments);
            if (answers.containsKey(call.method)) result.success(answers.get(call.method));
            else result.notImplemented();
        });
    }

    private static Object json(String text) {
        try {
            return plain(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad JSON: " + text, e);
        }
    }

    private static Object plain(Object value) throws JSONException {
        if (value == JSONObject.NULL) return null;
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(plain(array.get(i)));
            return list;
        }
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        return value;
    }
}
