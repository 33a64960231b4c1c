package app.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;
import app.dispatch.DispatchRunnable;
import app.permission.PermissionCheckRunnable;
import kotlin.jvm.functions.Function1;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Helpers for the clipboard overlay: permission check with a timeout, and view removal.
 */
public abstract class OverlayUtils {
    /**
     * The main-looper handler runs the timeout and preflight on the UI thread. OnceResultHandler
     * removes its timeout from this handler.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static void requestOverlayWithTimeout(Context context, Function1 result) {
        Intrinsics.checkNotNullParameter(context, "context");

        // Without overlay permission, fails immediately with "no_permission" and schedules no
        // timer.
        if (!Settings.canDrawOverlays(context)) {
            Log.w("ClipboardOverlay", "No SYSTEM_ALERT_WINDOW permission");
            result.invoke(new Failed(
                    "no_permission",
                    "Нет разрешения 'Поверх других окон'. Выдайте в настройках приложения."
            ));
            return;
        }

        // The timeout and preflight share this flag, so only one of them replies.
        AtomicBoolean done = new AtomicBoolean(false);
        DispatchRunnable timeout = new DispatchRunnable(done, 17, result);
        // Posted before the preflight. If no reply arrives within 5000 ms, the timeout takes over.
        mainHandler.postDelayed(timeout, 5000L);

        Runnable preflight = new PermissionCheckRunnable(context, done, timeout, result, 2);
        mainHandler.post(preflight);
    }

    public static void removeOverlayView(WindowManager wm, View view) {
        if (view == null) return;
        try {
            wm.removeView(view);
            Log.d("ClipboardOverlay", "Overlay removed successfully");
        } catch (IllegalArgumentException e) {
            Log.d("ClipboardOverlay", "View already removed");
        } catch (Exception e) {
            Log.w("ClipboardOverlay", "Failed to remove overlay view", e);
        }
    }
}
