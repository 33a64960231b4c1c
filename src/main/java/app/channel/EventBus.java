package app.channel;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.dispatch.DispatchRunnable;
import io.flutter.plugin.common.EventChannel;
import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.HashMap;
import java.util.Map;

public final class EventBus {
    public static EventChannel.EventSink headlessSink;
    public static boolean headlessActive;
    /**
     * Every event is posted to the main looper, so it is delivered on the main thread whichever
     * thread calls dispatch.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static void onAppChanged(String packageName, boolean isOpened) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(packageName, "packageName");
        // The sink type is only logged here: headless if active, otherwise ui if a sink is set,
        // otherwise none.
        Log.d("QuavirexEventBus", "EventBus.onAppChanged(pkg=" + packageName + ", isOpened=" + isOpened + ") sinkType=" + (headlessActive ? "headless" : headlessSink != null ? "ui" : "none"));
        dispatch("app_changed", MapsKt.mapOf(new Pair("packageName", packageName), new Pair("isOpened", Boolean.valueOf(isOpened))));
    }

    // Bit 2 of the mask drops the enabled value, bit 4 drops the mode.
    public static void sendDeviceState(String kind, Boolean enabled, String mode, int mask) {
        // Example: mask 6 sets both bits, so only kind is sent, whatever enabled and mode were.
        if ((mask & 2) != 0) {
            enabled = null;
        }
        if ((mask & 4) != 0) {
            mode = null;
        }
        HashMap map = new HashMap();
        map.put("kind", kind);
        // Null values are left out of the map rather than sent as null.
        if (enabled != null) {
            map.put("enabled", enabled);
        }
        if (mode != null) {
            map.put("mode", mode);
        }
        dispatch("device_state_changed", map);
    }

    public static void sendScreenState(boolean isOn, boolean isUnlocked) {
        dispatch("screen_state_changed", MapsKt.mapOf(new Pair("isOn", Boolean.valueOf(isOn)), new Pair("isUnlocked", Boolean.valueOf(isUnlocked))));
    }

    public static void dispatch(String eventName, Map<String, ? extends Object> data) {
        handler.post(new DispatchRunnable(eventName, 19, data));
    }

    public static void setHeadlessSink(EventChannel.EventSink sink) {
        headlessSink = sink;
        // headlessActive always follows whether a sink is set, so clearing the sink also clears
        // the flag.
        headlessActive = sink != null;
        if (sink != null) {
            Log.d("QuavirexEventBus", "Headless sink activated - exclusive mode");
        } else {
            Log.d("QuavirexEventBus", "Headless sink deactivated");
        }
    }
}
