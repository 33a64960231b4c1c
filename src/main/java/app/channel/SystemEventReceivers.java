package app.channel;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import kotlin.collections.SetsKt;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Supplies broadcast receivers and intent filters for system events: battery,
 * screen, power, wifi, bluetooth, airplane mode, ringer mode.
 */
public final class SystemEventReceivers {

    /** Supported event-type strings. */
    public static final Set<String> SUPPORTED_EVENTS = SetsKt.setOf(new String[]{
            "battery", "screen", "power", "wifi", "bluetooth", "airplane", "ringer"});

    /**
     * Listing order of these events is also the order createReceiver and createFilter accept them.
     * An unlisted event gets null from both.
     */
    public final Context context;
    /**
     * Keeps receivers in insertion order, so iterating registers or unregisters them in the order
     * they were added.
     */
    public final LinkedHashMap<String, BroadcastReceiver> receivers;

    public SystemEventReceivers(Context context) {
        this.context = context;
        this.receivers = new LinkedHashMap<>();
    }

    // The int argument selects which event the receiver handles.
    public final BroadcastReceiver createReceiver(String event) {
        // Any event outside SUPPORTED_EVENTS returns null, so callers must check. The first five
        // share one receiver type, told apart by index 0 to 4. The last two share another that
        // also holds this instance.
        switch (event) {
            case "battery": return new SystemStateReceiver(0);
            case "screen": return new SystemStateReceiver(1);
            case "power": return new SystemStateReceiver(2);
            case "wifi": return new SystemStateReceiver(3);
            case "bluetooth": return new SystemStateReceiver(4);
            case "airplane": return new EventReceiver(this, 0);
            case "ringer": return new EventReceiver(this, 1);
            default: return null;
        }
    }

    public static IntentFilter createFilter(String event) {
        switch (event) {
            // ACTION_BATTERY_CHANGED is sticky, so registering for it also yields the last battery
            // state at once.
            case "battery": return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            case "screen": {
                IntentFilter f = new IntentFilter();
                f.addAction(Intent.ACTION_SCREEN_ON);
                f.addAction(Intent.ACTION_SCREEN_OFF);
                // ACTION_USER_PRESENT reports unlock as well as plain screen on and off.
                f.addAction(Intent.ACTION_USER_PRESENT);
                return f;
            }
            case "power": {
                IntentFilter f = new IntentFilter();
                f.addAction(Intent.ACTION_POWER_CONNECTED);
                f.addAction(Intent.ACTION_POWER_DISCONNECTED);
                return f;
            }
            // The raw string is the value of WifiManager.WIFI_STATE_CHANGED_ACTION.
            case "wifi": return new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
            case "bluetooth": return new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            case "airplane": return new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            case "ringer": return new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
            default: return null;
        }
    }
}
