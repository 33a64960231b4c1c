package org.apache.tika.sax;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Project code, not Apache Tika: API-level helper statics (outlined calls to APIs newer than the
 * minimum SDK) kept under the obfuscated name the callers use. b/n build the foreground-service
 * notification channel (API 26); p registers a receiver for system broadcasts (API 33 flag).
 */
public final class b_2 {
    private b_2() {
    }

    /** Nothing to prepare before the channel is built. */
    public static void m() {
    }

    public static NotificationChannel b(String name) {
        return new NotificationChannel("quavirex_foreground_channel", name, NotificationManager.IMPORTANCE_LOW);
    }

    /** The ongoing service notification shows no launcher badge. */
    public static void n(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    /** From API 33 a runtime receiver must say whether it is exported; system broadcasts need it. */
    public static void p(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
