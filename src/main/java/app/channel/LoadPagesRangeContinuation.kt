package app.channel

import android.content.Context
import bridge.MethodResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPagesRangeContinuation(
    callback: MethodResult,
    context: Context,
    fromMs: Long,
    toMs: Long,
    limit: Long?,
) {
    // fromMs, toMs and the nullable limit are passed through unchanged; the callback runs back on
    // the caller's dispatcher.
    val pages = withContext(
        Dispatchers.IO,
        FetchPagesRangeJob(context, fromMs, toMs, limit)
    )
    callback.success(pages)
}
