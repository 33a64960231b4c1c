package app.channel

import com.quavirex.app.QuavirexAccessibilityService
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Executa a verificação no IO, fora da main thread.
 */
suspend fun elementExistsCheck(
    callback: MethodChannel.Result,
    service: QuavirexAccessibilityService,
    targetViewId: String,
    shouldExist: Boolean
) {
    try {
        // Only the service lookup runs on IO; the reply goes out on the caller's dispatcher.
        val exists = withContext(Dispatchers.IO) {
            service.checkService(targetViewId, shouldExist)
        }
        callback.success(exists)
    } catch (e: Exception) {
        // Each call gets exactly one reply.
        callback.error("ERROR", e.message, null)
    }
}
