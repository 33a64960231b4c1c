package app.channel

import com.quavirex.app.QuavirexAccessibilityService
import kotlinx.coroutines.yield

/**
 * Cede a vez uma vez e então faz a busca no serviço.
 */
suspend fun delayedTextQuery(
    service: QuavirexAccessibilityService,
    targetViewId: String,
    usarRegex: Boolean,
    rawInput: String,
    force: Boolean
): FindTextResult {
    // Suspends once so other coroutines can run; a cancelled job throws here before the lookup.
    yield()
    return service.findViewIdResult(targetViewId, rawInput, usarRegex, force)
}
