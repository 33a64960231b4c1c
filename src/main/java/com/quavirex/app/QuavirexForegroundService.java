/*
 * Foreground service that hosts a headless Flutter engine for automation. onCreate creates the
 * notification channel and notification and enters the foreground first. It then either stops at
 * once when automation is disabled, or marks RUNNING, starts the engine at "headlessMain", opens
 * the "quavirex/service_comm" channel, queues a check 30 s later and creates the receiver
 * registry. Failures go through stopWithReason, which sets a recovery alarm before stopSelf.
 * onDestroy undoes all of this and, when the started flag was set and automation is on, queues a
 * restart.
 */
package com.quavirex.app;

import app.scheduling.AlarmScheduler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.channel.HandlerHolder;
import app.channel.EventBus;
import app.channel.QuavirexPlugin;
import app.channel.ServiceState;
import app.channel.SystemEventReceivers;

import kotlinx.coroutines.CoroutineScopeKt;

import app.channel.ServiceCommHandler;
import io.flutter.embedding.engine.FlutterEngine;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.FlutterInjector;
import app.macro.MacroCancelRunnable;

import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.Iterator;
import java.util.Map;

import io.flutter.embedding.engine.loader.FlutterLoader;

import io.flutter.plugin.common.MethodChannel;


import androidx.core.app.NotificationCompat;

import app.ui.RunnableTask;


import startup.ServiceStartRunnable;


public final class QuavirexForegroundService extends Service {
    private static final String TAG = "QuavirexForegroundService";
    
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static volatile QuavirexForegroundService instance;
    /**
     * Read and reset in onDestroy; when it was true there, a restart is queued.
     */
    public static volatile boolean started = false;

    public FlutterEngine flutterEngine;
    public static MethodChannel serviceChannel;
    public static volatile boolean engineReady = false;
    public static volatile ServiceState state = ServiceState.STOPPED;

    /**
     * Shared main-looper handler for the health check, recovery retries and the restart post.
     * Removals must go through this same handler.
     */
    public static final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    public RunnableTask healthCheckTask;
    public static volatile long lastHeartbeat = 0;

    public SystemEventReceivers receiverRegistry;
    /**
     * Guards stopWithReason. Nothing on this instance resets it, so recovery is started at most
     * once per service instance.
     */
    public boolean stopRequested;
    // Число подряд неудачных попыток поставить recovery-alarm.
    public int recoveryAttempts;
    // Отложенный повтор установки recovery-alarm'а; снимается в onDestroy.
    public MacroCancelRunnable recoveryRunnable;

    public final void stopWithReason(String reason) {
        // Second and later calls return here.
        if (stopRequested) return;
        stopRequested = true;
        recoveryAttempts = 0;
        // Only RUNNING is moved to STOPPING; any other state is left for onDestroy to log.
        if (state == ServiceState.RUNNING) {
            state = ServiceState.STOPPING;
            AlarmScheduler.logTransition(ServiceState.RUNNING, ServiceState.STOPPING, "самоостановка: " + reason);
        }
        Log.e(TAG, "stopping service — " + reason);
        scheduleRecovery();
    }

    // Ставит 10-минутный recovery-alarm и останавливает сервис. Если alarm не встал,
    // повторяем через 20 секунд на главном Looper, не более RECOVERY_MAX_ATTEMPTS раз,
    // после чего останавливаемся без него.
    private static final int RECOVERY_MAX_ATTEMPTS = 3;

    public final void scheduleRecovery() {
        // The field is cleared on entry and set again only when another retry is posted below.
        recoveryRunnable = null;
        boolean alarmSet = AlarmScheduler.setAlarm(
            getApplicationContext(),
            "svc-recovery",
            System.currentTimeMillis() + 10 * 60 * 1000L,
            null,
            true);
        if (alarmSet) Log.w(TAG, "recovery alarm scheduled in 10 min");

        if (alarmSet) {
            stopSelf();
            return;
        }
        // recoveryAttempts is reset to 0 only in stopWithReason. With a limit of 3, the first two
        // failed calls post a retry and the third stops the service without an alarm.
        recoveryAttempts++;
        if (recoveryAttempts >= RECOVERY_MAX_ATTEMPTS) {
            Log.e(TAG, "recovery alarm не встал за " + recoveryAttempts
                + " попыток — останавливаемся без него; подъём остаётся за BootReceiver, открытием приложения или любым другим alarm'ом");
            stopSelf();
            return;
        }
        Log.w(TAG, "recovery alarm не встал (попытка " + recoveryAttempts + "), повтор через 20с");
        recoveryRunnable = new MacroCancelRunnable(this, 16);
        mainHandler.postDelayed(recoveryRunnable, 20000);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        
        // Создаём канал уведомлений на Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before startForeground posts the notification.
            // NotificationChannel exists only from API 26, hence the version check.
            NotificationChannel channel = new NotificationChannel("quavirex_foreground_channel", getString(R.string.foreground_channel_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.foreground_channel_desc));
            channel.setShowBadge(false);
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }
        
        // Создаём Intent для открытия приложения
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
        // FLAG_UPDATE_CURRENT refreshes an existing intent with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(
            this,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        
        // Создаём уведомление
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "quavirex_foreground_channel")
            .setContentTitle(getString(R.string.notification_title)).setContentText(getString(R.string.notification_message))
            .setSmallIcon(android.R.drawable.ic_media_play).setContentIntent(pendingIntent).setOngoing(true)
            .setPriority(-1).setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        // The notification is ongoing, uses PRIORITY_LOW (-1), and asks to be shown immediately as
        // a foreground-service notification.
        Notification notification = builder.build();
        
        // Запускаем foreground service
        startForeground(1001, notification);
        
        // При выключенной автоматизации сервис сразу останавливается.
        if (!AlarmScheduler.isAutomationEnabled(getApplicationContext())) {
            // By this point startForeground has already run. Automation off: the engine, health
            // check and receivers are not started, and stopRequested stays false, so no recovery
            // alarm is set.
            state = ServiceState.STOPPING;
            AlarmScheduler.logTransition(ServiceState.STARTING, ServiceState.STOPPING,
                "onCreate при выключенной автоматизации → stopSelf");
            stopSelf();
            return;
        }
        // stopWithReason logs its STOPPING transition only from RUNNING, so this state must be set
        // before the engine init can fail.
        state = ServiceState.RUNNING;
        AlarmScheduler.logTransition(ServiceState.STARTING, ServiceState.RUNNING, "onCreate");

        // Инициализируем Flutter engine
        try {
            FlutterLoader flutterLoader = FlutterInjector.instance().flutterLoader();

            flutterLoader.startInitialization(getApplicationContext());
            // Waits for the initialization started on the previous line to finish; both run on the
            // main thread during onCreate.
            flutterLoader.ensureInitializationComplete(getApplicationContext(), null);
            
            // Arguments: no Dart VM args, automatic plugin registration on, no wait for
            // restoration data.
            FlutterEngine engineHost = new FlutterEngine(this, null, true, false);
            DartExecutor dartRunner = engineHost.getDartExecutor();
            GeneratedPluginRegistrant.registerWith(engineHost);

            String appBundlePath = flutterLoader.findAppBundlePath();
            // Runs the Dart function headlessMain from the app bundle, with no entrypoint
            // arguments.
            dartRunner.executeDartEntrypoint(new DartExecutor.DartEntrypoint(appBundlePath, "headlessMain"), null);
            // Assigned only after the entrypoint starts, so an earlier throw leaves flutterEngine
            // null and onDestroy skips destroy.
            flutterEngine = engineHost;

            Context ctx = getApplicationContext();
            QuavirexPlugin.registerChannels(ctx, engineHost);

            // Канал связи с headless isolate.
            MethodChannel commChannel = new MethodChannel(dartRunner.getBinaryMessenger(), "quavirex/service_comm");
            commChannel.setMethodCallHandler(new ServiceCommHandler(24));
            serviceChannel = commChannel;

        } catch (Exception e) {
            Log.e(TAG, "Failed to initialize Flutter engine", e);
            // Execution continues after this call: the health check and receiver registry below
            // are still created.
            stopWithReason("init failed");
        }

        // Отложенная задача: первый запуск через 30 секунд.
        RunnableTask existing = healthCheckTask;
        // Removes any earlier post, so only one health check stays queued.
        if (existing != null) mainHandler.removeCallbacks(existing);
        healthCheckTask = new RunnableTask(this, 14);
        // First run comes 30,000 ms after onCreate.
        mainHandler.postDelayed(healthCheckTask, 30000);

        Context ctx2 = getApplicationContext();
        receiverRegistry = new SystemEventReceivers(ctx2);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The start
        // intent itself is ignored.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        RunnableTask existing = healthCheckTask;
        // Handler posts are removed first, so neither runnable fires on a destroyed service.
        if (existing != null) mainHandler.removeCallbacks(existing);
        healthCheckTask = null;

        // Снимаем ожидающий 20-секундный повтор установки recovery-alarm'а.
        MacroCancelRunnable pending = recoveryRunnable;
        if (pending != null) mainHandler.removeCallbacks(pending);
        recoveryRunnable = null;

        // Отменяем coroutine-scope плагина и отвязываем headless-каналы.
        CoroutineScopeKt.cancel(QuavirexPlugin.scope, null);
        EventBus.setHeadlessSink(null);
        MethodChannel varBus = QuavirexPlugin.varBus;
        MethodChannel headlessChannel = HandlerHolder.varBusCopy;
        // The handler is cleared only when HandlerHolder's copy is the same channel as the
        // plugin's varBus; the plugin's reference is nulled either way.
        if (headlessChannel == varBus) {
            if (headlessChannel != null) headlessChannel.setMethodCallHandler(null);
            HandlerHolder.varBusCopy = null;
            Log.d("QuavirexVarBus", "Headless channel cleared");
        }
        QuavirexPlugin.varBus = null;
        engineReady = false;

        // Ссылка на канал обнуляется до уничтожения движка.
        serviceChannel = null;
        FlutterEngine engineHost = flutterEngine;
        if (engineHost != null) {
            engineHost.destroy();
        }
        flutterEngine = null;

        // Снимаем регистрацию всех системных ресиверов.
        SystemEventReceivers registry = receiverRegistry;
        if (registry != null) {
            // Holds the registry's lock while unregistering and clearing.
            synchronized (registry) {
                Map receivers = registry.receivers;
                Iterator it = receivers.values().iterator();
                while (it.hasNext()) {
                    BroadcastReceiver broadcastReceiver = (BroadcastReceiver) it.next();
                    try {
                        // Each unregister is wrapped, so one failure, such as an already
                        // unregistered receiver, does not stop the rest. The map is cleared
                        // afterwards regardless.
                        registry.context.unregisterReceiver(broadcastReceiver);
                    } catch (Throwable th) {
                    }
                }
                registry.receivers.clear();
            }
        }
        receiverRegistry = null;

        instance = null;

        // Captured before the reset, so the log shows the real previous state and the restart
        // decision uses the flag as it was.
        ServiceState previousState = state;
        boolean wasExternallyStarted = started;
        // The application context is kept for the restart runnable, which runs after this service
        // is destroyed.
        Context appCtx = getApplicationContext();
        started = false;
        state = ServiceState.STOPPED;
        AlarmScheduler.logTransition(previousState, ServiceState.STOPPED, "onDestroy");
        super.onDestroy();
        // Если флаг started был выставлен, при включённой автоматизации
        // ставим ServiceStartRunnable в очередь главного потока.
        if (wasExternallyStarted) {
            if (AlarmScheduler.isAutomationEnabled(appCtx)) {
                // Posted, not run directly, so it runs only after onDestroy has returned.
                mainHandler.post(new ServiceStartRunnable(appCtx, 3));
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

}
