package app.channel

import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import app.dispatch.DispatchRunnable

/**
 * Shows `message` as a toast-like overlay window (needs the draw-over-other-apps permission) and
 * removes it after 2000 ms, or 3500 ms when `longDuration` is set. With `cancel` the overlay toast
 * still on screen is removed first; without it both stay until their own time is up.
 */
class OverlayToastTask(
  val cancel: Boolean,
  val context: Context,
  val longDuration: Boolean,
  val message: String,
) : Runnable {
  override fun run() {
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    if (cancel) {
      // The pending removal of the previous toast is run now instead of at its time.
      val previous = ToastState.overlayRunnable
      if (previous != null) {
        ToastState.overlayHandler?.removeCallbacks(previous)
        previous.run()
      }
    }
    val density = context.resources.displayMetrics.density
    val textView = TextView(context)
    textView.text = message
    textView.setTextColor(Color.WHITE)
    textView.textSize = 14f
    val padH = (16 * density).toInt()
    val padV = (10 * density).toInt()
    textView.setPadding(padH, padV, padH, padV)
    textView.background = GradientDrawable().apply {
      setColor(-0x34000000)
      cornerRadius = 20 * density
    }
    // Not focusable and not touchable, so the app underneath keeps its input, as with a Toast.
    val params = WindowManager.LayoutParams(
      WindowManager.LayoutParams.WRAP_CONTENT,
      WindowManager.LayoutParams.WRAP_CONTENT,
      WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
      PixelFormat.TRANSLUCENT,
    )
    params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    params.y = (64 * density).toInt()
    try {
      wm.addView(textView, params)
    } catch (e: Exception) {
      Log.w("OverlayToast", "Failed to show overlay toast", e)
      return
    }
    val removal = DispatchRunnable(wm, 18, textView)
    ToastState.overlay = textView
    ToastState.overlayHandler = ToastState.handler
    ToastState.overlayRunnable = removal
    ToastState.handler.postDelayed(removal, if (longDuration) 3500L else 2000L)
  }
}
