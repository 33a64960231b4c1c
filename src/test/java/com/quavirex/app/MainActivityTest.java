package com.quavirex.app;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.accessibility.AccessibilityNodeInfo;
import app.channel.HandlerHolder;
import app.channel.QuavirexPlugin;
import app.channel.ServiceState;
import app.dartside.DartPeer;
import example.DartSide;
import example.DartSide.Reply;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import java.io.ByteArrayInputStream;
import java.util.*;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> ctl;
    MainActivity act;
    BinaryMessenger dart;

    @Before @After public void reset() {
        QuavirexForegroundService.state = ServiceState.STOPPED;
        QuavirexForegroundService.serviceChannel = null;
        QuavirexForegroundService.instance = null;
        QuavirexForegroundService.engineReady = false;
        HandlerHolder.varBus = HandlerHolder.varBusCopy = null;
        QuavirexAccessibilityService.instance = null;
    }

    /** Creates the activity with the intent and connects the UI engine's Dart side. */
    void launch(Intent intent) {
        ctl = Robolectric.buildActivity(MainActivity.class, intent).create();
        act = ctl.get();
        dart = DartPeer.of(act.getFlutterEngine().getDartExecutor());
    }

    Reply ui(String m, Object args) { return DartSide.call(dart, "quavirex/ui", m, args); }

    /** Sends a call whose answer waits for something else. */
    Reply send(String ch, String m) {
        Reply r = new Reply();
        new MethodChannel(dart, ch).invokeMethod(m, null, r);
        DartSide.settle(0);
        assertNull(r.kind);
        return r;
    }

    static Uri content(String name, String text) {
        Uri uri = Uri.parse("content://t/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(text.getBytes(UTF_8)));
        return uri;
    }

    static void await(List<?> list, int size) {
        for (int i = 0; i < 100 && list.size() < size; i++) DartSide.settle(10);
    }

    @Test public void importIntentsAreQueuedOrRejectedAndTheDartSideIsTold() {
        String envelope = "{\"format\":\"quavirex\",\"version\":1,\"pages\":[]}";
        Uri good = content("good.json", envelope);
        Uri bad = content("bad.txt", "just some other text, not a backup");
        launch(new Intent(Intent.ACTION_VIEW, good));
        List<String> told = new ArrayList<>();
        new MethodChannel(dart, "quavirex/ui").setMethodCallHandler((c, r) -> { told.add(c.method); r.success(null); });
        await(told, 1);
        assertEquals(List.of("pendingImport"), told);
        Map<?, ?> p = (Map<?, ?>) ui("getPendingImports", null).value;
        assertArrayEquals(envelope.getBytes(UTF_8), (byte[]) ((List<?>) p.get("imports")).get(0));
        assertEquals(List.of(), p.get("rejected"));

        ctl.newIntent(new Intent(Intent.ACTION_VIEW, bad));
        await(told, 2);
        assertEquals(List.of("pendingImport", "pendingRejected"), told);
        p = (Map<?, ?>) ui("getPendingImports", null).value;
        assertEquals(1, ((List<?>) p.get("imports")).size());
        assertEquals(List.of(bad.toString()), p.get("rejected"));

        // SEND carries the file as its stream extra; past five imports the oldest are dropped and counted.
        for (int i = 0; i < 6; i++) ctl.newIntent(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, good));
        await(told, 8);
        p = (Map<?, ?>) ui("getPendingImports", null).value;
        assertEquals(5, ((List<?>) p.get("imports")).size());
        assertEquals(2, p.get("dropped"));
        // Too short to be an envelope, although both markers are there.
        ctl.newIntent(new Intent(Intent.ACTION_VIEW, content("short", "\"format\"\"quavirex\"")));
        await(told, 9);
        assertEquals("pendingRejected", told.get(8));

        assertEquals("success", ui("clearPendingState", null).kind);
        assertEquals(Map.of("imports", List.of(), "rejected", List.of(), "dropped", 0), ui("getPendingImports", null).value);
    }

    /** Installs a package with a launcher activity and an icon. */
    static void install(String pkg, String label) {
        ResolveInfo ri = new ResolveInfo();
        ri.nonLocalizedLabel = label;
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        var pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        pm.setApplicationIcon(pkg, new ColorDrawable(Color.RED));
    }

    List<Object> names() {
        List<Object> names = new ArrayList<>();
        for (Object a : (List<?>) ui("getInstalledApps", null).value) names.add(((Map<?, ?>) a).get("appName"));
        return names;
    }

    @Test public void installedAppsAreSortedByLabelAndIconsArePng() {
        install("com.a.beta", "beta");
        install("com.b.alpha", "Alpha");
        launch(null);
        List<Object> apps = (List<Object>) ui("getInstalledApps", null).value;
        assertEquals(Map.of("packageName", "com.b.alpha", "appName", "Alpha", "hasLauncher", true), apps.get(0));
        // By the locale's collator: case does not decide (the app itself is "Quavirex").
        assertEquals(List.of("Alpha", "beta", "Quavirex"), names());
        // The list is cached until a package changes.
        install("com.c.gamma", "gamma");
        assertEquals(List.of("Alpha", "beta", "Quavirex"), names());
        act.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.c.gamma")));
        DartSide.settle(0);
        assertEquals(List.of("Alpha", "beta", "gamma", "Quavirex"), names());

        byte[] png = (byte[]) ui("loadAppIcon", Map.of("packageName", "com.a.beta")).value;
        assertEquals("\u0089PNG", new String(png, 0, 4, ISO_8859_1));
        Reply unknown = ui("loadAppIcon", Map.of("packageName", "no.such.app"));
        assertEquals("success", unknown.kind);
        assertNull(unknown.value);
    }

    @Test public void storagePermissionIsAnsweredFromTheGrantResult() throws Exception {
        launch(null);
        int[][] grants = {{0}, {-1}, {}};
        for (int[] grant : grants) {
            Reply r = send("quavirex/ui", "requestStoragePermission");
            ShadowActivity.PermissionsRequest req = shadowOf(act).getLastRequestedPermission();
            assertEquals(List.of("android.permission.READ_EXTERNAL_STORAGE"), List.of(req.requestedPermissions));
            java.lang.reflect.Method d = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
            d.setAccessible(true);
            d.invoke(act, req.requestCode, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", req.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grant));
            DartSide.settle(0);
            assertEquals(grant.length == 1 && grant[0] == 0, r.value);
        }
        // Calls still open when the activity goes are answered: the request false, a picker null.
        Reply r = send("quavirex/ui", "requestStoragePermission");
        Reply pick = send("quavirex/files", "pickFolder");
        ctl.destroy();
        assertEquals(false, r.value);
        assertEquals("success", pick.kind);
        assertNull(pick.value);
    }

    @Test public void pickFolderReturnsUriAndName() {
        launch(null);
        Reply r = send("quavirex/files", "pickFolder");
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started.intent.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADocs");
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        DartSide.settle(0);
        assertEquals(Map.of("uri", tree.toString(), "name", "primary:Docs"), r.value);

        // A second picker answers the first with null; a cancelled one answers null.
        Reply first = send("quavirex/files", "pickFileRead");
        Reply second = send("quavirex/files", "pickFileWriteExisting");
        assertEquals("success", first.kind);
        assertNull(first.value);
        shadowOf(act).getNextStartedActivityForResult();
        started = shadowOf(act).getNextStartedActivityForResult();
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        DartSide.settle(0);
        assertEquals("success", second.kind);
        assertNull(second.value);
    }

    @Test public void triggerMacroGoesThroughTheRunningService() {
        launch(null);
        Map<?, ?> m = (Map<?, ?>) ui("triggerMacro", Map.of("macroId", "m1")).value;
        assertEquals(false, m.get("success"));
        assertEquals("Service not ready", m.get("message"));

        assertEquals("success", ui("setAutomationEnabled", Map.of("enabled", true)).kind);
        assertEquals(true, app.getSharedPreferences("quavirex_prefs", 0).getBoolean("start_on_boot", false));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(QuavirexForegroundService.class.getName(), started.getComponent().getClassName());
        QuavirexForegroundService svc = Robolectric.buildService(QuavirexForegroundService.class, started).create().get();
        BinaryMessenger headless = DartPeer.of(svc.flutterEngine.getDartExecutor());
        // A headless side that does not answer the ping is not ready.
        assertEquals("Service not ready", ((Map<?, ?>) ui("triggerMacro", Map.of("macroId", "m1")).value).get("message"));

        List<String> got = new ArrayList<>();
        new MethodChannel(headless, "quavirex/service_comm").setMethodCallHandler((c, r) -> {
            got.add(c.method + " " + c.arguments);
            r.success(c.method.equals("ping") ? "pong" : true);
        });
        m = (Map<?, ?>) ui("triggerMacro", Map.of("macroId", "m1")).value;
        assertEquals(List.of("ping null", "triggerMacro {macroId=m1}"), got);
        assertEquals(true, m.get("success"));
        assertNull(m.get("message"));
    }

    @Test public void uiAccessibilityCallsStillAnswerAfterTheServiceStopped() {
        QuavirexAccessibilityService a11y = Robolectric.buildService(QuavirexAccessibilityService.class).create().get();
        a11y.onServiceConnected();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        for (String text : new String[]{"Basket total 12", "Checkout"}) {
            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setText(text);
            shadowOf(root).addChild(node);
        }
        ((ShadowAccessibilityService) Shadow.extract(a11y)).setRootInActiveWindow(root);
        launch(null);
        List<String> texts = List.of("Basket total 12", "Checkout");
        assertEquals(texts, DartSide.call(dart, "quavirex/accessibility", "getScreenTexts", null).value);
        ui("setAutomationEnabled", Map.of("enabled", true));
        Robolectric.buildService(QuavirexForegroundService.class, shadowOf(app).getNextStartedService()).create().destroy();
        assertEquals(ServiceState.STOPPED, QuavirexForegroundService.state);
        assertEquals(texts, DartSide.call(dart, "quavirex/accessibility", "getScreenTexts", null).value);
        assertEquals(true, DartSide.call(dart, "quavirex/accessibility", "hasTextOnScreen", Map.of("text", "checkout")).value);
    }

    @Test public void varBusRelaysBetweenUiAndHeadless() {
        launch(null);
        assertEquals("notImplemented", DartSide.call(dart, "quavirex/var_bus", "get", "x").kind);
        FlutterEngine engine = new FlutterEngine(app, null, true, false);
        QuavirexPlugin.registerChannels(app, engine);
        BinaryMessenger headless = DartPeer.of(engine.getDartExecutor());
        new MethodChannel(headless, "quavirex/var_bus").setMethodCallHandler((c, r) -> r.success("headless " + c.method + " " + c.arguments));
        assertEquals("headless get x", DartSide.call(dart, "quavirex/var_bus", "get", "x").value);
        new MethodChannel(dart, "quavirex/var_bus").setMethodCallHandler((c, r) -> r.success("ui " + c.method));
        assertEquals("ui set", DartSide.call(headless, "quavirex/var_bus", "set", null).value);
        ctl.destroy();
        assertNull(HandlerHolder.varBus);
        assertEquals("notImplemented", DartSide.call(headless, "quavirex/var_bus", "set", null).kind);
    }
}
