package device

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager
import kotlin.math.sqrt

/** Self-permission check: PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
fun checkPermission(context: Context, permission: String): Int =
  context.checkSelfPermission(permission)

/**
 * Physical size of the whole display from its real metrics: pixels, dots per inch on each axis,
 * and the width, height and diagonal in inches (pixels divided by the axis dpi).
 */
fun physicalScreenSize(context: Context): Map<String, Any> {
  val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
  val metrics = DisplayMetrics()
  @Suppress("DEPRECATION")
  wm.defaultDisplay.getRealMetrics(metrics)
  val widthInches = metrics.widthPixels / metrics.xdpi.toDouble()
  val heightInches = metrics.heightPixels / metrics.ydpi.toDouble()
  return mapOf(
    "widthPx" to metrics.widthPixels,
    "heightPx" to metrics.heightPixels,
    "xdpi" to metrics.xdpi.toDouble(),
    "ydpi" to metrics.ydpi.toDouble(),
    "widthInches" to widthInches,
    "heightInches" to heightInches,
    "diagonalInches" to sqrt(widthInches * widthInches + heightInches * heightInches),
  )
}
