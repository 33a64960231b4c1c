package helpers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import io.flutter.plugin.common.MethodChannel

/** `value` limited to 0..max. */
fun clamp(value: Int, max: Int): Int = value.coerceIn(0, max)

/** Puts `text` (null as "") on the clipboard as a plain-text primary clip and replies true. */
fun setClipboard(context: Context, text: String?, result: MethodChannel.Result) {
  val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
  cm.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
  result.success(true)
}
