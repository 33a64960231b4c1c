package app.channel

import com.quavirex.app.QuavirexAccessibilityService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Kotlin twin of [TextActionCoroutine], with the same parameter order: runs its findViewIdResult
 * lookup in the caller's context.
 */
@Suppress("UNCHECKED_CAST")
suspend fun textActionCoroutine(
  service: QuavirexAccessibilityService,
  viewId: String,
  exact: Boolean,
  label: String,
  clickParent: Boolean
): FindTextResult =
  coroutineScope(TextActionCoroutine(service, viewId, exact, label, clickParent, null) as suspend CoroutineScope.() -> FindTextResult)
