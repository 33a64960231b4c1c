package app.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * One receiver class serves several broadcasts. kind selects the branch: 0 is battery, 1 screen, 2
 * power, 3 Wi-Fi, and any other value Bluetooth.
 */
public final class SystemStateReceiver extends BroadcastReceiver {
    public final int kind;

    public SystemStateReceiver(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean isConnected;
        String action;
        Integer intExtra;
        switch (this.kind) {
            case 0:
                // Only ACTION_BATTERY_CHANGED is handled. A null intent or any other action is
                // ignored.
                if (!Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.intent.action.BATTERY_CHANGED")) {
                    return;
                }
                Integer intExtra2 = intent.getIntExtra("level", -1);
                int intValue = intExtra2.intValue();
                int scale = intent.getIntExtra("scale", -1);
                int status = intent.getIntExtra("status", -1);
                // Percent is level * 100 / scale with integer division; for example level 45 of
                // scale 50 gives 90. A missing level or a scale of 0 or less gives -1, and then
                // nothing is sent.
                if (!(intValue >= 0 && scale > 0)) {
                    intExtra2 = -1;
                } else {
                    intExtra2 = Integer.valueOf((intValue * 100) / scale);
                }
                intValue = intExtra2.intValue();
                if (!(intValue >= 0)) {
                    return;
                }
                // Battery status 2 (charging) and 5 (full) both count as charging.
                isConnected = status == 2 || status == 5;

                EventBus.dispatch("battery_changed", MapsKt.mapOf(new Pair("level", Integer.valueOf(intValue)), new Pair("isCharging", isConnected)));
                return;
            case 1:
                if (intent != null) {
                    action = intent.getAction();
                } else {
                    action = null;
                }
                if (action != null) {
                    switch (action) {
                        case "android.intent.action.SCREEN_ON":
                            EventBus.sendScreenState(true, false);
                            break;

                        case "android.intent.action.SCREEN_OFF":
                            EventBus.sendScreenState(false, false);
                            break;

                        // USER_PRESENT is the only action that sets the second flag.
                        case "android.intent.action.USER_PRESENT":
                            EventBus.sendScreenState(true, true);
                            break;
                    }
                }
                return;
            case 2:
                if (intent != null) {
                    action = intent.getAction();
                } else {
                    action = null;
                }
                if (action != null) {
                    switch (action) {
                        case "android.intent.action.ACTION_POWER_CONNECTED":
                            EventBus.sendDeviceState("power", Boolean.TRUE, null, 4);
                            break;

                        case "android.intent.action.ACTION_POWER_DISCONNECTED":
                            EventBus.sendDeviceState("power", Boolean.FALSE, null, 4);
                            break;
                    }
                }
                return;
            case 3:
                // Skips the sticky copy delivered at registration, so only real Wi-Fi changes are
                // reported.
                if (!isInitialStickyBroadcast()) {
                    if (intent != null) {
                        // Defaults to 4 when the extra is absent. Only 3 (enabled) and 1
                        // (disabled) are reported; other states send nothing.
                        intExtra = Integer.valueOf(intent.getIntExtra("wifi_state", 4));
                    } else {
                        intExtra = null;
                    }
                    if (intExtra != null && intExtra.intValue() == 3) {
                        EventBus.sendDeviceState("wifi", Boolean.TRUE, null, 4);
                        return;
                    } else if (intExtra != null && intExtra.intValue() == 1) {
                        EventBus.sendDeviceState("wifi", Boolean.FALSE, null, 4);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                if (intent != null) {
                    // Defaults to Integer.MIN_VALUE when the extra is absent. Only 12 (on) and 10
                    // (off) are reported; turning states are dropped.
                    intExtra = Integer.valueOf(
                            intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE));
                } else {
                    intExtra = null;
                }
                if (intExtra != null && intExtra.intValue() == 12) {
                    EventBus.sendDeviceState("bluetooth", Boolean.TRUE, null, 4);
                    return;
                } else if (intExtra != null && intExtra.intValue() == 10) {
                    EventBus.sendDeviceState("bluetooth", Boolean.FALSE, null, 4);
                    return;
                } else {
                    return;
                }
        }
    }
}
