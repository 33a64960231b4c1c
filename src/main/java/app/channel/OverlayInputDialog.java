package app.channel;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Posted to the main thread. Shows a system overlay window that asks for one text value for the
 * macro named by token.
 */
public final class OverlayInputDialog implements Runnable {
    public final String token;
    public final BoolResultAdapter callback;
    public final Context context;
    public final String title;
    public final String message;
    public final boolean secure;
    public final String initialValue;
    public final boolean showCancel;

    public OverlayInputDialog(String token, BoolResultAdapter resultCallback, Context context, String title, String message, boolean secure, String initialValue, boolean showCancel) {
        this.token = token;
        this.callback = resultCallback;
        this.context = context;
        this.title = title;
        this.message = message;
        this.secure = secure;
        this.initialValue = initialValue;
        this.showCancel = showCancel;
    }

    @Override
    public final void run() {
        String token = this.token;
        BoolResultAdapter callback = this.callback;
        Context context = this.context;
        String title = this.title;
        String message = this.message;
        boolean secure = this.secure;
        String initialValue = this.initialValue;
        boolean showCancel = this.showCancel;
        // Запрос мог быть отменён, пока этот Runnable ждал в очереди главного потока
        if (!Intrinsics.areEqual(OverlayInputManager.pendingMacro, token)) {
            Log.d("OverlayInputManager", "showInputDialog cancelled by forceCancel before post executed");
            callback.invoke(new DialogResult(null, true, CancelReason.FORCE_CANCEL));
            return;
        }
        // Clears the pending token, so a later check against pendingMacro no longer matches this
        // request.
        OverlayInputManager.pendingMacro = null;

        AtomicBoolean completed = OverlayInputManager.completed;

        int sdk = Build.VERSION.SDK_INT;
        // Needs the draw-over-other-apps permission. Without it the caller gets NO_PERMISSION and
        // no view is built.
        if (!Settings.canDrawOverlays(context)) {
            Log.w("OverlayInputManager", "No overlay permission");
            callback.invoke(new DialogResult(null, true, CancelReason.NO_PERMISSION));
        // Одновременно показывается только один попап: второй вызов не
        // вытесняет первый, а получает результат BUSY
        } else if (OverlayInputManager.overlayView != null && !completed.get()) {
            Log.w("OverlayInputManager", "Dialog already active for " + OverlayInputManager.currentKey + ", rejecting new request from " + token);
            callback.invoke(new DialogResult(null, true, CancelReason.BUSY));
        } else {
            boolean hasMessage = false;
            // Shared state is set before the view is built: completed is reset, and the callback
            // and token are stored in OverlayInputManager.
            completed.set(false);
            OverlayInputManager.pendingCallback = callback;
            OverlayInputManager.currentKey = token;
            // Full width and wrap height. Type 2038 (TYPE_APPLICATION_OVERLAY) is required from
            // API 26; older versions use 2002 (TYPE_PHONE).
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    -1, -2, sdk >= 26 ? 2038 : 2002, 262176, -3);
            layoutParams.gravity = 17;
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(1);
            linearLayout.setBackgroundColor(-1);
            // Sizes are in dp scaled by density. At density 2.0, the 24 dp padding becomes 48 px
            // and spacing becomes 16 px.
            int i2 = (int) (24 * density);
            linearLayout.setPadding(i2, i2, i2, i2);
            int spacing = (int) (8 * density);
            linearLayout.setElevation(spacing);
            TextView textView = new TextView(context);
            textView.setText(title);
            textView.setTextSize(18.0f);
            textView.setTextColor(-16777216);
            linearLayout.addView(textView);

            // A null or blank message adds no second text line.
            if (message != null && !StringsKt.isBlank(message)) {
                hasMessage = true;
            }
            if (hasMessage) {
                TextView textView2 = new TextView(context);
                textView2.setText(message);
                textView2.setTextSize(14.0f);
                textView2.setTextColor(-10066330);
                textView2.setPadding(0, spacing, 0, 0);
                linearLayout.addView(textView2);
            }
            EditText editText = new EditText(context);
            editText.setHint("Введите значение");
            editText.setText(initialValue != null ? initialValue : "");
            if (secure) {
                // 129 is text with the password variation, so the typed value is masked.
                editText.setInputType(129);
            }
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams2.topMargin = (int) (16 * density);
            editText.setLayoutParams(layoutParams2);
            linearLayout.addView(editText);
            LinearLayout linearLayout2 = new LinearLayout(context);
            linearLayout2.setOrientation(0);
            linearLayout2.setGravity(8388613);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams3.topMargin = (int) (16 * density);
            linearLayout2.setLayoutParams(layoutParams3);
            // Without showCancel, OK is the only button.
            if (showCancel) {
                Button button = new Button(context);
                button.setText("Отмена");
                button.setOnClickListener(new CancelClickListener());
                linearLayout2.addView(button);
            }

            Button button2 = new Button(context);
            button2.setText("OK");

            OverlayInputClickListener okListener = new OverlayInputClickListener(editText);
            button2.setOnClickListener(okListener);

            linearLayout2.addView(button2);
            linearLayout.addView(linearLayout2);
            editText.requestFocus();

            // overlayView is set before addView, so the BUSY check in a later run sees this dialog
            // as active.
            OverlayInputManager.overlayView = linearLayout;

            DetachListener detachListener = new DetachListener();
            linearLayout.addOnAttachStateChangeListener(OverlayInputManager.attachListener = detachListener);

            try {
                ViewManager viewManager = OverlayInputManager.windowManager;
                if (viewManager != null) {
                    viewManager.addView(OverlayInputManager.overlayView, layoutParams);
                }

                Handler handler = OverlayInputManager.mainHandler;
                // Posts two delayed tasks: the watchdog after 3,000 ms, and the runnable stored as
                // timeoutTask after 1,800,000 ms (30 minutes).
                handler.postDelayed(OverlayInputManager.watchdog, 3000);

                DialogCancelRunnable timeout = new DialogCancelRunnable(3);
                handler.postDelayed(OverlayInputManager.timeoutTask = timeout, 1800000);
                Log.d("OverlayInputManager", "Input dialog shown for macro: ".concat(token));

            } catch (Exception e) {
                Log.e("OverlayInputManager", "Failed to show overlay", e);
                // If the view cannot be added, the request ends with ERROR through
                // OverlayInputManager.completeOnce rather than the callback directly.
                OverlayInputManager.completeOnce(null, true, CancelReason.ERROR);
            }
        }

    }
}
