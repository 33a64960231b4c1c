package app.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.quavirex.app.MainActivity;

/**
 * Receiver whose kind picks the broadcast: 0 airplane mode and 1 ringer mode (owner is the
 * SystemEventReceivers that made it), 2 package added, removed or replaced (owner is the
 * MainActivity whose app list and icon cache it invalidates).
 */
public final class EventReceiver extends BroadcastReceiver {
    public final Object owner;
    public final int kind;

    public EventReceiver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        switch (this.kind) {
            case 0:
                // The broadcast carries the new state in the "state" extra. Mask 4 drops the mode.
                EventBus.sendDeviceState("airplane", intent.getBooleanExtra("state", false), null, 4);
                return;
            case 1: {
                // Skips the sticky copy delivered at registration, as the Wi-Fi receiver does, so
                // only real changes are reported. Mask 2 drops the enabled value.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                // Same names as getRingerMode: anything but silent or vibrate is normal.
                int ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
                String mode;
                if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    mode = "silent";
                } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                    mode = "vibrate";
                } else {
                    mode = "normal";
                }
                EventBus.sendDeviceState("ringer", null, mode, 2);
                return;
            }
            default: {
                // The package name is the scheme-specific part of "package:<name>". The cached app
                // list is dropped so the next request reloads it.
                Uri data = intent.getData();
                String packageName = data != null ? data.getSchemeSpecificPart() : null;
                MainActivity activity = (MainActivity) this.owner;
                if (packageName != null) {
                    activity.iconCache.remove(packageName);
                }
                activity.cachedApps = null;
                return;
            }
        }
    }
}
