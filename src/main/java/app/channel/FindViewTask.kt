package app.channel

import com.quavirex.app.QuavirexAccessibilityService
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun findViewTask(
    callback: MethodChannel.Result,
    service: QuavirexAccessibilityService,
    targetViewId: String,
    usarRegex: Boolean,
    rawInput: String,
    force: Boolean
) {
    try {
        val result = withContext(Dispatchers.IO) {
            delayedTextQuery(service, targetViewId, usarRegex, rawInput, force)
        }
        
        // A non-null error wins: found and viewId are not sent, and Flutter gets REGEX_ERROR with
        // that message.
        if (result.error != null) {
            callback.error("REGEX_ERROR", result.error, null)
        } else {
            // The Flutter side reads these map keys.
            callback.success(mapOf(
                "found" to result.found,
                "viewId" to result.viewId
            ))
        }
    } catch (e: Exception) {
        callback.error("ERROR", e.message, null)
    }
}
