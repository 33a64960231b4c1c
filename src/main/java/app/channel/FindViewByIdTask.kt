package app.channel

import com.quavirex.app.QuavirexAccessibilityService
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Busca no IO e devolve ao Flutter "found" e "viewId", ou REGEX_ERROR.
 */
suspend fun findViewByIdTask(
    callback: MethodChannel.Result,
    service: QuavirexAccessibilityService,
    rawInput: String,
    useRegex: Boolean,
    targetViewId: String,
    force: Boolean
) {
    try {
        val result = withContext(Dispatchers.IO) {
            // Argument order differs from this function's parameters and from findViewTask:
            // rawInput comes before targetViewId.
            textActionCoroutine(service, rawInput, useRegex, targetViewId, force)
        }
        
        // An error in the result takes precedence over found and viewId.
        if (result.error != null) {
            callback.error("REGEX_ERROR", result.error, null)
        } else {
            callback.success(mapOf(
                "found" to result.found,
                "viewId" to result.viewId
            ))
        }
    } catch (e: Exception) {
        callback.error("ERROR", e.message, null)
    }
}
