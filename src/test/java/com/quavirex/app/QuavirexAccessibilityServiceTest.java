package com.quavirex.app;

import static android.accessibilityservice.AccessibilityService.*;
import static android.view.accessibility.AccessibilityNodeInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.IAccessibilityServiceConnection;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityInteractionClient;
import android.view.accessibility.AccessibilityNodeInfo;
import app.channel.QuavirexPlugin;
import app.channel.RegexMatcher;
import app.channel.TextMatcher;
import app.dartside.DartPeer;
import example.DartSide;
import example.DartSide.Reply;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;
import kotlin.text.Regex;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;

@RunWith(RobolectricTestRunner.class)
public class QuavirexAccessibilityServiceTest {
    BinaryMessenger dart;
    QuavirexAccessibilityService svc;
    ShadowAccessibilityService sh;
    AccessibilityNodeInfo root, button, label, input;

    @Before public void setUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(ctx, null, true, false);
        QuavirexPlugin.registerChannels(ctx, engine);
        dart = DartPeer.of(engine.getDartExecutor());
        QuavirexAccessibilityService.instance = null;
    }

    @After public void tearDown() { QuavirexAccessibilityService.instance = null; }

    /** Connects the service over: root(com.x) > [button "OK" > label "Hello World"], input "abc". */
    void connect() {
        svc = Robolectric.buildService(QuavirexAccessibilityService.class).create().get();
        svc.onServiceConnected();
        sh = Shadow.extract(svc);
        root = node(null, null);
        root.setPackageName("com.x");
        button = node("com.x:id/ok_button", "OK");
        button.setClickable(true);
        button.setBoundsInScreen(new Rect(10, 20, 110, 60));
        label = node("com.x:id/title", "Hello World");
        input = node("com.x:id/input", "abc");
        shadowOf(button).addChild(label);
        shadowOf(root).addChild(button);
        shadowOf(root).addChild(input);
        sh.setRootInActiveWindow(root);
    }

    static AccessibilityNodeInfo node(String id, String text) {
        AccessibilityNodeInfo n = AccessibilityNodeInfo.obtain();
        n.setViewIdResourceName(id);
        n.setText(text);
        return n;
    }

    static Map<String, Object> args(Object... kv) {
        Map<String, Object> a = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) a.put((String) kv[i], kv[i + 1]);
        return a;
    }

    Reply call(String m, Object... kv) { return DartSide.call(dart, "quavirex/accessibility", m, args(kv)); }

    Object ok(String m, Object... kv) {
        Reply r = call(m, kv);
        assertEquals(m + " " + r, "success", r.kind);
        return r.value;
    }

    /** Sends a call whose reply waits for the gesture's outcome. */
    Reply start(String m, Object... kv) {
        Reply r = new Reply();
        new MethodChannel(dart, "quavirex/accessibility").invokeMethod(m, args(kv), r);
        DartSide.settle(0);
        assertNull(r.kind);
        return r;
    }

    /** Where the i-th dispatched gesture's first stroke runs. */
    RectF at(int i) {
        RectF b = new RectF();
        sh.getGesturesDispatched().get(i).description().getStroke(0).getPath().computeBounds(b, true);
        return b;
    }

    static Map<String, Integer> bounds(int l, int t, int r, int b) {
        return Map.of("left", l, "top", t, "right", r, "bottom", b);
    }

    @Test public void serviceStateAndNoService() {
        for (String m : ("hasTextOnScreen findTextOnScreenDetailed getScreenTexts findTextBounds getTextById clickAt longClickAt"
                + " swipe performGesture clickOnText clickOnTextViaAction clickOnViewId clickOnFocus cut copy paste clearSelection"
                + " pressEnter pressBack pressHome pressRecents openNotifications getCurrentPackage nodeText getBoundsById"
                + " elementExists findView findViewById runRegexCheck").split(" "))
            assertEquals(m, "NO_SERVICE", call(m).code);
        assertEquals(false, ok("isEnabled"));
        assertEquals(35, ok("getSdkVersion"));
        assertTrue((Integer) ((Map<?, ?>) ok("getScreenSize")).get("width") > 0);
        connect();
        assertEquals(true, ok("isEnabled"));
        assertEquals("com.x", ok("getCurrentPackage"));
        sh.setRootInActiveWindow(null);
        assertNull(ok("getCurrentPackage"));
        svc.onUnbind(null);
        assertEquals("NO_SERVICE", call("pressBack").code);
        svc.onServiceConnected();
        svc.onDestroy();
        assertNull(QuavirexAccessibilityService.instance);
    }

    @Test public void readsTheScreen() {
        connect();
        assertEquals(Arrays.asList("OK", "Hello World", "abc"), ok("getScreenTexts"));
        assertEquals(true, ok("hasTextOnScreen", "text", "hello"));
        assertEquals(false, ok("hasTextOnScreen", "text", "hello", "caseSensitive", true));
        assertEquals(Map.of("found", true, "text", "OK", "viewId", "com.x:id/ok_button", "bounds", bounds(10, 20, 110, 60)),
                ok("findTextOnScreenDetailed", "text", "ok", "matchMode", "exact", "forceRefresh", true));
        assertEquals("Hello World", ((Map<?, ?>) ok("findTextOnScreenDetailed", "text", "h.*D", "useRegex", true)).get("text"));
        assertEquals(Map.of("found", false), ok("findTextOnScreenDetailed", "text", "Hello", "matchMode", "exact"));
        assertEquals(bounds(10, 20, 110, 60), ok("findTextBounds", "text", "OK"));
        assertNull(ok("findTextBounds", "text", "nope"));
    }

    @Test public void viewIdLookups() {
        connect();
        assertEquals("Hello World", ok("getTextById", "viewId", "com.x:id/title"));
        assertNull(ok("getTextById", "viewId", "com.x:id/titl"));
        assertEquals("OK", ok("getTextById", "viewId", "ok_*"));
        assertEquals("abc", ok("getTextById", "viewId", "in.*t", "useRegex", true));
        assertEquals(bounds(10, 20, 110, 60), ok("getBoundsById", "viewId", "ok_button"));
        assertNull(ok("getBoundsById", "viewId", "nope"));
        assertEquals(true, ok("elementExists", "viewId", "title"));
        assertEquals(false, ok("elementExists", "viewId", "title", "shouldExist", false));
    }

    @Test public void getTextByIdIgnoresCaseWhenAsked() {
        connect();
        assertEquals("Hello World", ok("getTextById", "viewId", "TITLE", "ignoreCase", true));
        assertEquals("Hello World", ok("getTextById", "viewId", "T.TLE", "useRegex", true, "ignoreCase", true));
    }

    @Test public void addedRoutesReply() {
        connect();
        assertEquals("OK", ok("nodeText", "viewId", "*button"));
        assertEquals(Map.of("found", true, "viewId", "com.x:id/title"), ok("findView", "viewId", "*", "text", "WORLD"));
        assertEquals(false, ((Map<?, ?>) ok("findView", "viewId", "ok_button", "text", "world")).get("found"));
        assertEquals(Map.of("found", true, "viewId", "com.x:id/ok_button"), ok("findViewById", "viewId", "ok_*", "text", "ok"));
        assertEquals(Map.of("found", true, "viewId", "com.x:id/input"), ok("runRegexCheck", "regex", "in\\w+"));
    }

    @Test public void gesturesReplyTheirOutcome() {
        connect();
        Reply r = start("clickAt", "x", 5.0, "y", 6.0);
        assertEquals(new RectF(5, 6, 5, 6), at(0));
        sh.getGesturesDispatched().get(0).callback().onCompleted(null);
        DartSide.settle(0);
        assertEquals(true, r.value);
        r = start("swipe", "startX", 1.0, "startY", 2.0, "endX", 3.0, "endY", 4.0);
        sh.getGesturesDispatched().get(1).callback().onCancelled(null);
        DartSide.settle(0);
        assertEquals(false, r.value);
        start("performGesture", "finger1EndX", 9.0, "finger2StartX", 1.0, "finger2StartY", 1.0, "finger2EndX", 2.0, "finger2EndY", 2.0);
        assertEquals(2, sh.getGesturesDispatched().get(2).description().getStrokeCount());
        sh.setCanDispatchGestures(false);
        assertEquals(false, ok("longClickAt", "x", 1.0, "y", 1.0));
    }

    @Test public void nodeActions() throws Exception {
        connect();
        assertEquals(true, ok("clickOnTextViaAction", "text", "hello"));
        assertEquals(List.of(ACTION_CLICK), shadowOf(button).getPerformedActions());
        assertEquals(false, ok("clickOnTextViaAction", "text", "hello", "matchMode", "exact"));
        assertEquals(true, ok("clickOnViewId", "pattern", "tit*", "longClick", true));
        assertEquals(List.of(ACTION_LONG_CLICK), shadowOf(label).getPerformedActions());
        Reply r = start("clickOnText", "text", "ok");
        assertEquals(new RectF(60, 40, 60, 40), at(0));
        sh.getGesturesDispatched().get(0).callback().onCompleted(null);
        DartSide.settle(0);
        assertEquals(true, r.value);
        assertEquals(false, ok("clickOnText", "text", "nope"));
        assertEquals(false, ok("copy"));
        // The system's side of findFocus(FOCUS_INPUT): answers a copy of the input node, as the system does.
        List<AccessibilityNodeInfo> focused = new ArrayList<>();
        Field id = android.accessibilityservice.AccessibilityService.class.getDeclaredField("mConnectionId");
        id.setAccessible(true);
        id.setInt(svc, 4242);
        AccessibilityInteractionClient.addConnection(4242, (IAccessibilityServiceConnection) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IAccessibilityServiceConnection.class}, (p, m, a) -> {
                    if (!m.getName().equals("findFocus")) return null;
                    focused.add(AccessibilityNodeInfo.obtain(input));
                    ((AccessibilityInteractionClient) a[4]).setFindAccessibilityNodeInfoResult(focused.get(focused.size() - 1), (Integer) a[3]);
                    return new String[0];
                }), false);
        try {
            for (String m : new String[]{"copy", "clearSelection", "pressEnter", "clickOnFocus"}) assertEquals(m, true, ok(m));
        } finally {
            AccessibilityInteractionClient.removeConnection(4242);
        }
        assertEquals(List.of(ACTION_COPY, ACTION_SET_SELECTION, AccessibilityAction.ACTION_IME_ENTER.getId(), ACTION_CLICK),
                shadowOf(input).getPerformedActions()); // the copies share the original's record
    }

    @Test public void globalActions() {
        connect();
        for (String m : new String[]{"pressBack", "pressHome", "pressRecents", "openNotifications"}) assertEquals(m, true, ok(m));
        assertEquals(List.of(GLOBAL_ACTION_BACK, GLOBAL_ACTION_HOME, GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_NOTIFICATIONS),
                sh.getGlobalActionsPerformed());
    }

    @Test public void appChangedReachesEvents() {
        connect();
        List<Object> events = new ArrayList<>();
        dart.setMessageHandler("quavirex/events", (msg, reply) -> {
            if (msg != null) events.add(StandardMethodCodec.INSTANCE.decodeEnvelope(msg));
        });
        new MethodChannel(dart, "quavirex/events").invokeMethod("listen", null);
        int[] types = {AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                AccessibilityEvent.TYPE_VIEW_CLICKED, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED};
        String[] pkgs = {"com.y", "com.y", "com.w", "com.z"};
        for (int i = 0; i < 4; i++) {
            AccessibilityEvent e = AccessibilityEvent.obtain(types[i]);
            e.setPackageName(pkgs[i]);
            svc.onAccessibilityEvent(e);
        }
        DartSide.settle(0);
        assertEquals(2, events.size());
        Map<?, ?> first = (Map<?, ?>) events.get(0);
        assertEquals("app_changed", first.get("type"));
        assertEquals(Map.of("packageName", "com.y", "isOpened", true), first.get("data"));
        assertEquals("com.z", ((Map<?, ?>) ((Map<?, ?>) events.get(1)).get("data")).get("packageName"));
        new MethodChannel(dart, "quavirex/events").invokeMethod("cancel", null);
    }

    @Test public void invalidRegexReportsTheError() {
        connect();
        Map<?, ?> d = (Map<?, ?>) ok("findTextOnScreenDetailed", "text", "(", "useRegex", true);
        assertEquals(false, d.get("found"));
        assertTrue(String.valueOf(d.get("error")).contains("("));
        assertEquals("REGEX_ERROR", call("runRegexCheck", "regex", "[").code);
        assertEquals("REGEX_ERROR", call("findView", "viewId", "[", "useRegex", true).code);
        assertEquals("REGEX_ERROR", call("findViewById", "viewId", "[", "useRegex", true).code);
    }

    @Test public void matchingRules() {
        assertTrue(new TextMatcher("ell", false, false).matches("HELLO"));
        assertFalse(new TextMatcher("ell", true, false).matches("HELLO"));
        assertTrue(new TextMatcher("hello", false, true).matches("HELLO"));
        assertFalse(new TextMatcher("hello", true, true).matches("HELLO"));
        assertFalse(new TextMatcher("ell", false, true).matches("hello"));
        assertFalse(new TextMatcher("", false, false).matches(""));
        assertTrue(new RegexMatcher(new Regex("l+"), false).matches("hello"));
        assertFalse(new RegexMatcher(new Regex("l+"), true).matches("hello"));
        assertFalse(new RegexMatcher(new Regex(".*"), true).matches(""));
        connect(); // glob ids: * any run, ? one char, everything else literal, whole id or its name
        assertEquals("OK", ok("getTextById", "viewId", "ok?button"));
        assertEquals("OK", ok("getTextById", "viewId", "com.x:id/ok_*"));
        assertNull(ok("getTextById", "viewId", "ok.button"));
        assertNull(ok("getTextById", "viewId", "ok"));
        assertNull(ok("getTextById", "viewId", "OK_*"));
    }
}
