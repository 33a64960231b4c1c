package app.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.dartside.DartPeer;
import com.quavirex.app.QuavirexForegroundService;
import example.DartSide;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DeviceChannelTest {
    static final String CH = "quavirex/device";
    Application app;
    BinaryMessenger dart;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(app, null, true, false);
        dart = DartPeer.of(engine.getDartExecutor());
        QuavirexPlugin.registerChannels(app, engine);
    }

    Object read(String method) {
        DartSide.Reply r = DartSide.call(dart, CH, method, null);
        assertEquals(method, "success", r.kind);
        return r.value;
    }

    /** Sends without waiting; the reply arrives later. */
    DartSide.Reply send(String method, Object args) {
        DartSide.Reply r = new DartSide.Reply();
        new MethodChannel(dart, CH).invokeMethod(method, args, r);
        DartSide.settle(10);
        return r;
    }

    List<View> overlays() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    @SuppressWarnings("unchecked") <T> T svc(String name) { return (T) app.getSystemService(name); }

    @Test public void readsAnswerWhatTheSystemServicesHold() {
        WifiManager wifi = svc(Context.WIFI_SERVICE);
        AudioManager audio = svc(Context.AUDIO_SERVICE);
        BatteryManager battery = svc(Context.BATTERY_SERVICE);
        ConnectivityManager cm = svc(Context.CONNECTIVITY_SERVICE);
        android.bluetooth.BluetoothAdapter bt = ((BluetoothManager) svc(Context.BLUETOOTH_SERVICE)).getAdapter();
        for (boolean on : new boolean[] {true, false}) {
            shadowOf(bt).setEnabled(on);
            wifi.setWifiEnabled(on);
            shadowOf(battery).setIsCharging(on);
            shadowOf((PowerManager) svc(Context.POWER_SERVICE)).turnScreenOn(on);
            shadowOf((KeyguardManager) svc(Context.KEYGUARD_SERVICE)).setKeyguardLocked(!on);
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(on ? NetworkCapabilities.TRANSPORT_WIFI : NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
            ShadowSettings.setCanDrawOverlays(on);
            for (String m : new String[] {"isBluetoothEnabled", "isWifiEnabled", "isBatteryCharging", "isScreenOn",
                    "isScreenUnlocked", "isWifiConnected", "isAirplaneModeOn", "hasOverlayPermission"})
                assertEquals(m + " " + on, on, read(m));
        }
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        assertEquals(42, read("getBatteryLevel"));
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 7);
        assertEquals(7, read("getBatteryLevel"));
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals("vibrate", read("getRingerMode"));
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertEquals("silent", read("getRingerMode"));
        for (int[] v : new int[][] {{7, 3}, {0, 15}}) {
            audio.setStreamVolume(AudioManager.STREAM_RING, v[0], 0);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, v[1], 0);
            assertEquals(v[0] * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_RING), read("getRingVolume"));
            assertEquals(v[1] * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), read("getMediaVolume"));
        }
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Q1");
        Map<?, ?> info = (Map<?, ?>) read("getDeviceInfo");
        assertEquals("Acme", info.get("manufacturer"));
        assertEquals("Q1", info.get("model"));
    }

    @Test public void readsFollowConfigurationSettingsAndPermission() {
        RuntimeEnvironment.setQualifiers("w400dp-h800dp-land-night-mdpi");
        assertEquals("landscape", read("getScreenOrientation"));
        assertEquals("dark", read("getSystemTheme"));
        Map<?, ?> size1 = (Map<?, ?>) read("getPhysicalScreenSize");
        RuntimeEnvironment.setQualifiers("w400dp-h800dp-port-notnight-xhdpi");
        assertEquals("portrait", read("getScreenOrientation"));
        assertEquals("light", read("getSystemTheme"));
        Map<?, ?> size2 = (Map<?, ?>) read("getPhysicalScreenSize");
        assertEquals(List.of(800, 160.0, 5.0), List.of(size1.get("widthPx"), size1.get("xdpi"), size1.get("widthInches")));
        assertEquals(List.of(1600, 320.0, 5.0), List.of(size2.get("heightPx"), size2.get("ydpi"), size2.get("heightInches")));
        assertEquals(Math.sqrt(31.25), (double) size2.get("diagonalInches"), 1e-9);
        // brightness is clamped to 0..255 before becoming a percentage
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 300);
        assertEquals(100, read("getScreenBrightness"));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        assertEquals(50, read("getScreenBrightness"));
        // SSID: null without fine location, quotes trimmed, the placeholder is null
        WifiManager wifi = svc(Context.WIFI_SERVICE);
        WifiInfo wi = ShadowWifiInfo.newInstance();
        shadowOf(wi).setSSID("home");
        shadowOf(wifi).setConnectionInfo(wi);
        assertNull(read("getWifiSsid"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("home", read("getWifiSsid"));
        shadowOf(wi).setSSID("<unknown ssid>");
        assertNull(read("getWifiSsid"));
    }

    @Test public void vibratePatternChecksThePatternThenVibrates() {
        assertEquals("INVALID_PATTERN", DartSide.call(dart, CH, "vibratePattern", Map.of("pattern", List.of())).code);
        assertEquals("INVALID_PATTERN", DartSide.call(dart, CH, "vibratePattern", Map.of("pattern", List.of(70000))).code);
        assertFalse(shadowOf((Vibrator) svc(Context.VIBRATOR_SERVICE)).isVibrating());
        assertEquals(true, DartSide.call(dart, CH, "vibratePattern", Map.of("pattern", List.of(0, 200, 100, 200))).value);
        assertTrue(shadowOf((Vibrator) svc(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test public void showToastUsesSystemToastOrOverlay() {
        assertEquals(true, DartSide.call(dart, CH, "showToast", Map.of("message", "hi")).value);
        DartSide.settle(10);
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(0, overlays().size());
        ShadowSettings.setCanDrawOverlays(true);
        DartSide.call(dart, CH, "showToast", Map.of("message", "over", "long", true));
        DartSide.call(dart, CH, "showToast", Map.of("message", "second", "cancelPrevious", true));
        DartSide.settle(10);
        List<View> views = overlays();
        assertEquals(1, views.size());
        assertEquals("second", ((TextView) views.get(0)).getText().toString());
        DartSide.settle(2100);
        assertEquals(0, overlays().size());
    }

    @Test public void refreshClipboardReadsWhatSetClipboardPutThroughTheOverlay() {
        assertEquals(true, DartSide.call(dart, CH, "setClipboard", Map.of("text", "copied")).value);
        assertEquals("no_permission", ((Map<?, ?>) read("refreshClipboard")).get("reason"));
        ShadowSettings.setCanDrawOverlays(true);
        DartSide.Reply reply = send("refreshClipboard", null);
        assertEquals(1, overlays().size());
        assertNull(reply.kind);
        // the clip can only be read once the overlay window has focus
        overlays().get(0).getViewRootImpl().windowFocusChanged(true);
        DartSide.settle(10);
        assertEquals("copied", ((Map<?, ?>) reply.value).get("text"));
        assertEquals(0, overlays().size());
        // never focused: the 5-second timeout answers and removes the overlay
        reply = send("refreshClipboard", null);
        DartSide.settle(5100);
        assertEquals("timeout", ((Map<?, ?>) reply.value).get("reason"));
        assertEquals(0, overlays().size());
    }

    static <V extends View> V find(View v, Class<V> type, String text) {
        if (type.isInstance(v) && (text == null || text.contentEquals(((TextView) v).getText()))) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        return null;
    }

    @Test public void showInputDialogDeliversTheTypedValueAndAnswersBusyWhileOpen() {
        ShadowSettings.setCanDrawOverlays(true);
        DartSide.Reply first = send("showInputDialog", Map.of("macroId", "m1", "title", "Name?"));
        assertEquals(1, overlays().size());
        assertEquals(true, read("hasActiveInputDialog"));
        Map<?, ?> busy = (Map<?, ?>) DartSide.call(dart, CH, "showInputDialog", Map.of("macroId", "m2", "title", "x")).value;
        assertEquals("BUSY", busy.get("reason"));
        assertNull(first.kind);
        View root = overlays().get(0);
        find(root, EditText.class, null).setText("Bob");
        find(root, Button.class, "OK").performClick();
        DartSide.settle(10);
        assertEquals("Bob", ((Map<?, ?>) first.value).get("value"));
        assertEquals(0, overlays().size());
        assertEquals(false, read("hasActiveInputDialog"));
    }

    Object reason(DartSide.Reply r) { return r.kind == null ? null : ((Map<?, ?>) r.value).get("reason"); }

    @Test public void inputDialogAnswersNoPermissionCancelAndTimeout() {
        assertEquals("NO_PERMISSION", reason(DartSide.call(dart, CH, "showInputDialog", Map.of("macroId", "m0", "title", "t"))));
        ShadowSettings.setCanDrawOverlays(true);
        DartSide.Reply reply = send("showInputDialog", Map.of("macroId", "m1", "title", "t"));
        read("cancelInputDialog");
        DartSide.settle(10);
        assertEquals("FORCE_CANCEL", reason(reply));
        assertEquals(0, overlays().size());
        // with a macroId only that macro's dialog is cancelled
        reply = send("showInputDialog", Map.of("macroId", "m2", "title", "t"));
        DartSide.call(dart, CH, "cancelInputDialog", Map.of("macroId", "other"));
        DartSide.settle(10);
        assertNull(reply.kind);
        assertEquals(1, overlays().size());
        DartSide.call(dart, CH, "cancelInputDialog", Map.of("macroId", "m2"));
        DartSide.settle(10);
        assertEquals("FORCE_CANCEL", reason(reply));
        assertEquals(0, overlays().size());
        // 30 minutes without an answer
        reply = send("showInputDialog", Map.of("macroId", "m3", "title", "t"));
        DartSide.settle(30 * 60_000 - 1000);
        assertNull(reply.kind);
        DartSide.settle(2000);
        assertEquals("TIMEOUT", reason(reply));
        assertEquals(0, overlays().size());
    }

    @Test public void batteryBroadcastReachesTheEventsListenerOnceTriggersAreSet() {
        app.getSharedPreferences("quavirex_prefs", 0).edit().putBoolean("automation_enabled", true).commit();
        QuavirexForegroundService service = Robolectric.buildService(QuavirexForegroundService.class).create().get();
        BinaryMessenger headless = DartPeer.of(service.flutterEngine.getDartExecutor());
        List<Object> events = new ArrayList<>();
        headless.setMessageHandler("quavirex/events", (message, reply) -> {
            if (message != null) events.add(StandardMethodCodec.INSTANCE.decodeEnvelope(message));
        });
        new MethodChannel(headless, "quavirex/events").invokeMethod("listen", null);
        DartSide.settle(10);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50).putExtra("status", 2);
        app.sendBroadcast(battery);
        DartSide.settle(10);
        assertEquals(List.of(), events);
        DartSide.Reply r = DartSide.call(headless, CH, "setActiveBroadcastTriggers", Map.of("types", List.of("battery", "screen")));
        assertEquals(true, r.value);
        app.sendBroadcast(battery);
        DartSide.settle(10);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        DartSide.settle(10);
        assertEquals(2, events.size());
        Map<?, ?> event = (Map<?, ?>) events.get(0);
        assertEquals("battery_changed", event.get("type"));
        assertEquals(Map.of("level", 90, "isCharging", true), event.get("data"));
        assertEquals("screen_state_changed", ((Map<?, ?>) events.get(1)).get("type"));
        events.clear();
        DartSide.call(headless, CH, "setActiveBroadcastTriggers", Map.of("types", List.of()));
        app.sendBroadcast(battery);
        DartSide.settle(10);
        assertEquals(List.of(), events);
    }
}
