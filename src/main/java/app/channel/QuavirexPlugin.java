package app.channel;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import kotlinx.coroutines.CoroutineScope;
import app.scheduling.AlarmScheduler;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Registers every channel on the engine's messenger and owns the coroutine scope those channels
 * use.
 */
public abstract class QuavirexPlugin {

    public static MethodChannel varBus;

    /**
     * Main-dispatcher scope with its own root job. Each registerChannels call replaces it.
     */
    public static CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));

    public static void registerChannels(Context context, FlutterEngine engine) {
        // Отменяем прежний scope и создаём новый перед регистрацией каналов
        CoroutineScopeKt.cancel(scope, null);
        scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));

        // Every channel below shares this one messenger.
        BinaryMessenger messenger = engine.getDartExecutor().getBinaryMessenger();
        new EventChannel(messenger, "quavirex/events").setStreamHandler(new AlarmScheduler(22));
        // Each channel gets its own DeviceChannelHandler, and the handlers differ only in their
        // int argument. Keep each channel name paired with its number.
        new MethodChannel(messenger, "quavirex/accessibility").setMethodCallHandler(new DeviceChannelHandler(context, 0));
        new MethodChannel(messenger, "quavirex/device").setMethodCallHandler(new DeviceChannelHandler(context, 2));
        new MethodChannel(messenger, "quavirex/schedule").setMethodCallHandler(new DeviceChannelHandler(context, 1));

        // varBus and HandlerHolder.varBusCopy both point at this one instance, and each
        // registration overwrites both.
        MethodChannel bus = new MethodChannel(messenger, "quavirex/var_bus", StandardMethodCodec.INSTANCE, null);
        varBus = bus;
        HandlerHolder.varBusCopy = bus;
        bus.setMethodCallHandler(new VarBusRelay(26));
        Log.d("QuavirexVarBus", "Headless channel set: " + (bus != null));

        new MethodChannel(messenger, "quavirex/calendar").setMethodCallHandler(new DeviceChannelHandler(context, 4));
        new MethodChannel(messenger, "quavirex/files").setMethodCallHandler(new DeviceChannelHandler(context, 3));
    }
}
