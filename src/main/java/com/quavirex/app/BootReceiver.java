/*
 * Reacts to system broadcasts, but only while AlarmScheduler.isAutomationEnabled is true. Boot
 * completion and replacement of this package start the foreground service. A time or time-zone
 * change posts to the channel if QuavirexForegroundService is running, and starts the service
 * otherwise. A null or other action does nothing. Each start goes through
 * startForegroundServiceSafely, which logs any exception as a warning instead of rethrowing it.
 */
package com.quavirex.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.scheduling.AlarmScheduler;

import app.channel.ServiceState;

public final class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (AlarmScheduler.isAutomationEnabled(context)) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "android.intent.action.TIMEZONE_CHANGED":
                        // Both clock actions break out of the switch to the shared running-state
                        // check below, instead of returning.
                        break;
                    case "android.intent.action.TIME_SET":
                        break;
                    case "android.intent.action.BOOT_COMPLETED":
                        startForegroundServiceSafely(context);
                        return;
                    case "android.intent.action.MY_PACKAGE_REPLACED":
                        startForegroundServiceSafely(context);
                        return;
                    default:
                        return;
                }
                // Clock changes: notify a running service, otherwise start it.
                if (QuavirexForegroundService.state == ServiceState.RUNNING) {
                    AlarmScheduler.postToChannel();
                    return;
                }
                startForegroundServiceSafely(context);
            }
        }
    }

    /**
     * Catching Exception keeps a refused foreground-service start from propagating out of
     * onReceive; the only trace is the warning log.
     */
    public static void startForegroundServiceSafely(Context context) {
        try {
            AlarmScheduler.startForegroundService(context);
        } catch (Exception e) {
            Log.w("BootReceiver", "FGS start blocked: " + e);
        }
    }
}
