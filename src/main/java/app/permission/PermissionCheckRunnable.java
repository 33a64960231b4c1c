package app.permission;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import app.channel.DialogOutcome;
import app.channel.Failed;
import app.channel.OnceResultHandler;
import app.channel.OverlayUtils;
import app.channel.Success;
import app.dispatch.DispatchRunnable;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;

/**
 * Preflight posted on the main thread by OverlayUtils.requestOverlayWithTimeout; kind 2 reads the
 * clipboard. From Android 10 only an app whose window has input focus may read the clipboard, so a
 * 1x1 focusable overlay is added and the primary clip is read once that window gains focus. The
 * answer goes out exactly once through OnceResultHandler, which shares {@code done} with the
 * 5000 ms timeout; the overlay is removed again either way.
 */
public final class PermissionCheckRunnable implements Runnable, ViewTreeObserver.OnWindowFocusChangeListener {
    public final Context context;
    public final OnceResultHandler once;
    public final int kind;
    public WindowManager windowManager;
    public View overlay;
    /** Removes the overlay when no focus came before the timeout. */
    public Runnable cleanup;

    public PermissionCheckRunnable(Context context, AtomicBoolean done, DispatchRunnable timeout, Function1 reply, int kind) {
        this.context = context;
        this.once = new OnceResultHandler(done, timeout, reply);
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2: {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                View view = new View(context);
                // Focusable (no FLAG_NOT_FOCUSABLE) but NOT_TOUCH_MODAL, so touches outside the
                // single pixel still reach the app underneath.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        1, 1, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.TOP | Gravity.START;
                windowManager = wm;
                overlay = view;
                view.getViewTreeObserver().addOnWindowFocusChangeListener(this);
                try {
                    wm.addView(view, params);
                } catch (Exception e) {
                    Log.w("ClipboardOverlay", "Failed to add clipboard overlay", e);
                    once.invoke(new Failed("overlay_error", "Не удалось показать окно для чтения буфера"));
                    return;
                }
                cleanup = () -> OverlayUtils.removeOverlayView(wm, view);
                OverlayUtils.mainHandler.postDelayed(cleanup, 5000L);
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        overlay.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        DialogOutcome outcome;
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = cm.getPrimaryClip();
            // An empty clipboard, or a clip without text, reads as "".
            CharSequence text = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0).coerceToText(context) : null;
            outcome = new Success(text != null ? text.toString() : "");
        } catch (Exception e) {
            Log.w("ClipboardOverlay", "Clipboard read failed", e);
            outcome = new Failed("read_error", "Не удалось прочитать буфер обмена");
        }
        // After the timeout has answered, this reply is dropped by OnceResultHandler.
        once.invoke(outcome);
        OverlayUtils.mainHandler.removeCallbacks(cleanup);
        OverlayUtils.removeOverlayView(windowManager, overlay);
    }
}
