package app.channel

import com.quavirex.app.QuavirexAccessibilityService
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lê o texto do nó no IO e devolve ao Flutter.
 */
suspend fun nodeTextTask(
    callback: MethodChannel.Result,
    forceFresh: Boolean,
    usarRegex: Boolean,
    targetViewId: String,
    service: QuavirexAccessibilityService,
    ignoreCache: Boolean
) {
    try {
        val text = withContext(Dispatchers.IO) {
            // findNodeTask receives forceFresh as clearCache and ignoreCache as onlyVisible.
            findNodeTask(forceFresh, usarRegex, targetViewId, service, ignoreCache)
        }
        // A null text is sent as success, not as an error.
        callback.success(text)
    } catch (e: Exception) {
        callback.error("ERROR", e.message, null)
    }
}
