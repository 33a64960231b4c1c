/*
 * On API 31 and later, reacts to the broadcast sent when the exact-alarm permission state changes,
 * if the context is non-null and automation is enabled. It posts to the channel of a running
 * QuavirexForegroundService, or else tries to start the service, logging any exception.
 */
package com.quavirex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.scheduling.AlarmScheduler;

import kotlin.jvm.internal.Intrinsics;

import app.channel.ServiceState;

public final class ExactAlarmPermissionReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent yields a null action, which fails the equality check, so nothing happens.
        if (Build.VERSION.SDK_INT >= 31 && Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED") && context != null && AlarmScheduler.isAutomationEnabled(context)) {
            if (QuavirexForegroundService.state == ServiceState.RUNNING) {
                AlarmScheduler.postToChannel();
                return;
            }
            try {
                AlarmScheduler.startForegroundService(context);
            } catch (Exception e) {
                Log.w("ExactAlarmPermReceiver", "FGS start blocked after exact-alarm grant: " + e);
            }
        }
    }
}
