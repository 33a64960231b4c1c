package app.channel;

import android.content.Context;
import android.util.Log;

import async.CoroutineLauncher;
import async.RootJob;
import channels.MessageChannel;
import dispatch.BoundScope;
import dispatch.MainDispatcherHolder;
import engine.CallHandler;
import engine.EngineHost;
import app.scheduling.AlarmScheduler;
import messaging.Messenger;
import plugin.ServiceClient;
import plugin.StandardCodec;
import util.ViewUtils;

/**
 * Registers every channel on the engine's messenger and owns the coroutine scope those channels
 * use.
 */
public abstract class QuavirexPlugin {

    public static MessageChannel varBus;

    /**
     * Main-dispatcher scope with its own root job. Each registerChannels call replaces it.
     */
    public static BoundScope scope = CoroutineLauncher.createScope(ViewUtils.combine(new RootJob(), MainDispatcherHolder.dispatcher));

    public static void registerChannels(Context context, EngineHost engine) {
        // Отменяем прежний scope и создаём новый перед регистрацией каналов
        CoroutineLauncher.cancelScope(scope);
        scope = CoroutineLauncher.createScope(ViewUtils.combine(new RootJob(), MainDispatcherHolder.dispatcher));

        // Every channel below shares this one messenger.
        Messenger messenger = engine.executor.messenger;
        new ServiceClient(messenger, "quavirex/events", 0).setStreamHandler(new AlarmScheduler(22));
        // Each channel gets its own DeviceChannelHandler, and the handlers differ only in their
        // int argument. Keep each channel name paired with its number.
        new ServiceClient(messenger, "quavirex/accessibility", 1).setMethodHandler(new DeviceChannelHandler(context, 0));
        new ServiceClient(messenger, "quavirex/device", 1).setMethodHandler(new DeviceChannelHandler(context, 2));
        new ServiceClient(messenger, "quavirex/schedule", 1).setMethodHandler(new DeviceChannelHandler(context, 1));

        // varBus and HandlerHolder.varBusCopy both point at this one instance, and each
        // registration overwrites both.
        MessageChannel bus = new MessageChannel(messenger, "quavirex/var_bus", StandardCodec.INSTANCE, null);
        varBus = bus;
        HandlerHolder.varBusCopy = bus;
        bus.setHandler(new CallHandler(26));
        Log.d("QuavirexVarBus", "Headless channel set: " + (bus != null));

        new ServiceClient(messenger, "quavirex/calendar", 1).setMethodHandler(new DeviceChannelHandler(context, 4));
        new ServiceClient(messenger, "quavirex/files", 1).setMethodHandler(new DeviceChannelHandler(context, 3));
    }
}
