package app.channel

import com.quavirex.app.QuavirexAccessibilityService
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coordenadas do node (left/top/right/bottom), ou null se não encontrado.
 */
suspend fun getBoundsTask(
    callback: MethodChannel.Result,
    service: QuavirexAccessibilityService,
    targetViewId: String,
    useCache: Boolean
) {
    try {
        val rect = withContext(Dispatchers.IO) {
            service.getBounds(targetViewId, useCache)
        }
        
        // A missing node is not a failure: Flutter receives a null success, so callers must check
        // for null before reading coordinates.
        if (rect != null) {
            callback.success(mapOf(
                "left" to rect.left,
                "top" to rect.top,
                "right" to rect.right,
                "bottom" to rect.bottom
            ))
        } else {
            callback.success(null)
        }
    } catch (e: Exception) {
        callback.error("ERROR", e.message, null)
    }
}
