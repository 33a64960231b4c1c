package app.channel;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

/**
 * Статические ссылки: Handler главного потока и каналы VarBus.
 */
public abstract class HandlerHolder {

    /**
     * Handler главного потока.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Канал VarBus.
     */
    public static MethodChannel varBus = null;

    /**
     * Канал VarBus, выставляемый при регистрации каналов в {@link QuavirexPlugin#registerChannels}.
     */
    public static MethodChannel varBusCopy = null;
}
