package app.channel

import com.quavirex.app.QuavirexAccessibilityService
import kotlinx.coroutines.yield

suspend fun findNodeTask(
    clearCache: Boolean,
    usarRegex: Boolean,
    targetViewId: String,
    service: QuavirexAccessibilityService,
    onlyVisible: Boolean
): String? {
    // Se clearCache for true, cede a vez antes da busca
    if (clearCache) yield()
    
    // Se for um ID exato sem regex, usamos a busca por ViewId
    if (!usarRegex && !targetViewId.contains("*") && !targetViewId.contains("?") && targetViewId.contains(":id/")) {
        // For example, "pkg:id/title" takes this path, while "pkg:id/item*" or any regex goes to
        // matching.
        return service.getTextByViewId(targetViewId, clearCache)
    }
    
    // onlyVisible is passed on as ignoreCache, and clearCache as forceFresh.
    return service.findTextMatching(
        idMatch = targetViewId,
        usarRegex = usarRegex,
        ignoreCache = onlyVisible,
        forceFresh = clearCache
    )
}
