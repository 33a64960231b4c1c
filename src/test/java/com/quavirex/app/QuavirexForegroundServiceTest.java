package com.quavirex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import app.channel.EventBus;
import app.channel.HandlerHolder;
import app.channel.QuavirexPlugin;
import app.channel.ServiceState;
import app.dartside.DartPeer;
import app.scheduling.AlarmScheduler;
import example.DartSide;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class QuavirexForegroundServiceTest {
    Application ctx;
    AlarmManager am;
    ServiceController<QuavirexForegroundService> svc;
    BinaryMessenger dart; // the headless engine's Dart side
    List<Map<?, ?>> events = new ArrayList<>();

    @Before public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        am = ctx.getSystemService(AlarmManager.class);
        QuavirexForegroundService.state = ServiceState.STOPPED;
        QuavirexForegroundService.started = false;
        QuavirexForegroundService.serviceChannel = null;
        QuavirexForegroundService.engineReady = false;
        QuavirexForegroundService.instance = null;
        EventBus.setHeadlessSink(null);
        HandlerHolder.varBus = null;
        HandlerHolder.varBusCopy = null;
        automation(true);
    }

    void automation(boolean on) {
        ctx.getSharedPreferences("quavirex_prefs", Context.MODE_PRIVATE).edit().putBoolean("automation_enabled", on).commit();
    }

    /** Starts the service as the program does and plays the Dart side of its headless engine. */
    void start() {
        AlarmScheduler.startForegroundService(ctx);
        Intent started = shadowOf(ctx).getNextStartedService();
        assertEquals(QuavirexForegroundService.class.getName(), started.getComponent().getClassName());
        assertEquals(ServiceState.STARTING, QuavirexForegroundService.state);
        svc = Robolectric.buildService(QuavirexForegroundService.class, started).create();
        dart = DartPeer.of(svc.get().flutterEngine.getDartExecutor());
    }

    static String id(ScheduledAlarm a) {
        return shadowOf(a.operation).getSavedIntent().getStringExtra("schedule_id");
    }

    void listenEvents() {
        dart.setMessageHandler("quavirex/events", (msg, r) -> events.add((Map<?, ?>) StandardMethodCodec.INSTANCE.decodeEnvelope(msg)));
        assertEquals("success", DartSide.call(dart, "quavirex/events", "listen", null).kind);
    }

    void answerServiceComm(MethodChannel.MethodCallHandler h) {
        new MethodChannel(dart, "quavirex/service_comm").setMethodCallHandler(h);
    }

    @Test public void automationOnRunsHeadlessEngineWithItsChannels() {
        start();
        QuavirexForegroundService s = svc.get();
        assertEquals(ServiceState.RUNNING, QuavirexForegroundService.state);
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        assertEquals("headlessMain", s.flutterEngine.getDartExecutor().getExecutedEntrypoint().dartEntrypointFunctionName);
        assertFalse(shadowOf(s).isStoppedBySelf());
        assertEquals("success", DartSide.call(dart, "quavirex/schedule", "canScheduleExactAlarms", null).kind);
        assertEquals("notImplemented", DartSide.call(dart, "quavirex/service_comm", "whatever", null).kind);
    }

    @Test public void automationOffStopsAtOnce() {
        automation(false);
        svc = Robolectric.buildService(QuavirexForegroundService.class).create();
        assertTrue(shadowOf(svc.get()).isStoppedBySelf());
        assertNull(svc.get().flutterEngine);
        assertEquals(ServiceState.STOPPING, QuavirexForegroundService.state);
        svc.destroy();
        DartSide.settle(10);
        assertEquals(ServiceState.STOPPED, QuavirexForegroundService.state);
        assertNull(shadowOf(ctx).getNextStartedService());
    }

    /** Starts only from STOPPED; a start while STOPPING is kept and done by onDestroy. */
    @Test public void startOnlyFromStoppedAndRestartRequestedWhileStopping() {
        start();
        AlarmScheduler.startForegroundService(ctx); // RUNNING: nothing
        assertNull(shadowOf(ctx).getNextStartedService());
        QuavirexForegroundService.state = ServiceState.STARTING;
        AlarmScheduler.startForegroundService(ctx);
        assertNull(shadowOf(ctx).getNextStartedService());
        QuavirexForegroundService.state = ServiceState.STOPPING;
        AlarmScheduler.startForegroundService(ctx);
        assertNull(shadowOf(ctx).getNextStartedService());
        assertTrue(QuavirexForegroundService.started);
        svc.destroy(); // STOPPED, then the restart posted by onDestroy runs
        assertNotNull(shadowOf(ctx).getNextStartedService());
        assertEquals(ServiceState.STARTING, QuavirexForegroundService.state);
        assertFalse(QuavirexForegroundService.started);
    }

    /** The 30 s watchdog keeps running while the sink listens, stops the service with the recovery alarm once it is gone. */
    @Test public void watchdogStopsWhenSinkGoneAndSetsRecoveryAlarm() {
        start();
        listenEvents();
        DartSide.settle(30_000);
        assertFalse(shadowOf(svc.get()).isStoppedBySelf());
        assertEquals("success", DartSide.call(dart, "quavirex/events", "cancel", null).kind);
        DartSide.settle(60_000);
        assertTrue(shadowOf(svc.get()).isStoppedBySelf());
        assertEquals(ServiceState.STOPPING, QuavirexForegroundService.state);
        ScheduledAlarm recovery = shadowOf(am).getNextScheduledAlarm();
        assertEquals("svc-recovery", id(recovery));
        assertEquals(System.currentTimeMillis() + 600_000, recovery.getTriggerAtMs(), 2000);
        svc.destroy(); // clears what it owns
        assertEquals(ServiceState.STOPPED, QuavirexForegroundService.state);
        assertNull(QuavirexForegroundService.serviceChannel);
        assertNull(HandlerHolder.varBusCopy);
        assertNull(QuavirexPlugin.varBus);
        assertFalse(EventBus.headlessActive);
    }

    @Test public void scheduleSetAlarmThenCancelAlarm() {
        start();
        long at = System.currentTimeMillis() + 3_600_000L;
        Map<String, Object> args = new HashMap<>();
        args.put("scheduleId", "s1");
        args.put("triggerAtMillis", at);
        assertEquals(true, DartSide.call(dart, "quavirex/schedule", "setAlarm", args).value);
        args.put("scheduleId", "s2");
        args.put("repeatInterval", 3_600_000L);
        assertEquals(true, DartSide.call(dart, "quavirex/schedule", "setAlarm", args).value);
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(2, alarms.size());
        for (ScheduledAlarm a : alarms) {
            boolean repeating = "s2".equals(id(a));
            assertEquals(at, a.getTriggerAtMs());
            assertEquals(repeating ? 3_600_000L : 0L, a.getIntervalMs());
        }
        assertEquals(true, DartSide.call(dart, "quavirex/schedule", "cancelAlarm", Collections.singletonMap("scheduleId", "s1")).value);
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        assertEquals("s2", id(shadowOf(am).getNextScheduledAlarm()));
    }

    @Test public void firedAlarmBecomesScheduleTriggeredEventWhileListened() throws Exception {
        start();
        listenEvents();
        Map<String, Object> args = new HashMap<>();
        args.put("scheduleId", "abc");
        args.put("triggerAtMillis", System.currentTimeMillis() + 60_000L);
        DartSide.call(dart, "quavirex/schedule", "setAlarm", args);
        shadowOf(am).getNextScheduledAlarm().operation.send();
        DartSide.settle(10);
        assertEquals(1, events.size());
        Map<?, ?> ev = events.get(0);
        assertEquals("schedule_triggered", ev.get("type"));
        assertEquals(Collections.singletonMap("scheduleId", "abc"), ev.get("data"));
        assertTrue(ev.get("timestamp") instanceof Long);
        assertNull(shadowOf(ctx).getNextStartedService());
    }

    /** No listener: ignored with automation off, skipped while starting up (RUNNING), else starts the service. */
    @Test public void alarmWithoutListenerStartsService() {
        Intent alarm = new Intent("com.quavirex.app.ACTION_SCHEDULE_TRIGGER").setClass(ctx, QuavirexAlarmReceiver.class).putExtra("schedule_id", "abc");
        automation(false);
        ctx.sendBroadcast(alarm);
        DartSide.settle(10);
        assertNull(shadowOf(ctx).getNextStartedService());
        automation(true);
        QuavirexForegroundService.state = ServiceState.RUNNING;
        ctx.sendBroadcast(alarm);
        DartSide.settle(10);
        assertNull(shadowOf(ctx).getNextStartedService());
        QuavirexForegroundService.state = ServiceState.STOPPED;
        ctx.sendBroadcast(alarm);
        DartSide.settle(10);
        assertEquals(QuavirexForegroundService.class.getName(), shadowOf(ctx).getNextStartedService().getComponent().getClassName());
        assertEquals(ServiceState.STARTING, QuavirexForegroundService.state);
    }

    /** BOOT_COMPLETED starts the service; a clock change asks the running one's Dart side to re-plan. */
    @Test public void bootStartsServiceAndClockChangeNotifiesIt() {
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName()));
        DartSide.settle(10);
        Intent started = shadowOf(ctx).getNextStartedService();
        assertEquals(QuavirexForegroundService.class.getName(), started.getComponent().getClassName());
        QuavirexForegroundService.state = ServiceState.STOPPED;
        start();
        List<String> calls = new ArrayList<>();
        answerServiceComm((c, r) -> { calls.add(c.method); r.success(null); });
        ctx.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED).setPackage(ctx.getPackageName()));
        DartSide.settle(10);
        assertEquals(Collections.singletonList("rescheduleAlarms"), calls);
        assertNull(shadowOf(ctx).getNextStartedService());
    }

    @Test public void pingPongMakesChannelReadyAndSilenceIsFalseAfter500ms() {
        Boolean[] got = new Boolean[1];
        AlarmScheduler.checkChannelReady(b -> { got[0] = b; return kotlin.Unit.INSTANCE; });
        assertEquals(false, got[0]); // no service
        start();
        answerServiceComm((c, r) -> { if ("ping".equals(c.method)) r.success("pong"); else r.notImplemented(); });
        got[0] = null;
        AlarmScheduler.checkChannelReady(b -> { got[0] = b; return kotlin.Unit.INSTANCE; });
        DartSide.settle(10);
        assertEquals(true, got[0]);
        assertTrue(QuavirexForegroundService.engineReady);

        QuavirexForegroundService.engineReady = false;
        answerServiceComm((c, r) -> { });
        got[0] = null;
        AlarmScheduler.checkChannelReady(b -> { got[0] = b; return kotlin.Unit.INSTANCE; });
        DartSide.settle(490);
        assertNull(got[0]);
        DartSide.settle(10);
        assertEquals(false, got[0]);
    }

    @Test public void varBusCallFromHeadlessReachesUiAndReplyComesBack() {
        start();
        assertEquals("notImplemented", DartSide.call(dart, "quavirex/var_bus", "set", null).kind);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger ui = DartPeer.of(activity.getFlutterEngine().getDartExecutor());
        new MethodChannel(ui, "quavirex/var_bus").setMethodCallHandler((c, r) -> r.success(c.method + " " + c.arguments));
        DartSide.Reply reply = DartSide.call(dart, "quavirex/var_bus", "set", Collections.singletonMap("x", 1));
        assertEquals("set {x=1}", reply.value);
        new MethodChannel(ui, "quavirex/var_bus").setMethodCallHandler((c, r) -> r.error("E", "no", null));
        assertEquals("E", DartSide.call(dart, "quavirex/var_bus", "get", null).code);
    }
}
