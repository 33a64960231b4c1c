package app.channel

import com.quavirex.app.QuavirexAccessibilityService
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runRegexCheckContinuation(
    callback: MethodChannel.Result,
    service: QuavirexAccessibilityService,
    regex: String,
    caseInsensitive: Boolean,
    text: String,
    multiline: Boolean,
) {
    try {
        // Matching runs on the IO dispatcher.
        val result = withContext(Dispatchers.IO) {
            matchRegexContinuation(service, regex, caseInsensitive, text, multiline)
        }
        // A pattern error comes back in the result rather than as an exception, and is reported as
        // REGEX_ERROR.
        val err = result.error
        if (err != null) {
            callback.error("REGEX_ERROR", err, null)
            return
        }
        callback.success(
            mapOf(
                "found" to result.found,
                "viewId" to result.viewId,
            ),
        )
    } catch (e: Exception) {
        // Any other exception, including cancellation, is reported as ERROR; its message may be
        // null.
        callback.error("ERROR", e.message, null)
    }
}
