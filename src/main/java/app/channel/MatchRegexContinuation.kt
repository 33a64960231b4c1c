package app.channel

import com.quavirex.app.QuavirexAccessibilityService
import kotlinx.coroutines.yield

// Yields once before matching so a cancelled caller is noticed first.
internal suspend fun matchRegexContinuation(
    service: QuavirexAccessibilityService,
    regex: String,
    caseInsensitive: Boolean,
    text: String,
    multiline: Boolean,
): FindTextResult = yield().let {
    // Argument order differs from this function's: text comes before caseInsensitive.
    service.findViewIdResult(regex, text, caseInsensitive, multiline)
}
