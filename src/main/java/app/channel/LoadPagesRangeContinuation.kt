package app.channel

import android.content.Context
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPagesRangeContinuation(
    callback: MethodResult,
    context: Context,
    fromMs: Long,
    toMs: Long,
    limit: Long?,
    // No data source for the pages is known, so the caller passes the fetch block (FetchPagesRangeJob).
    fetchPagesRangeJob: (Context, Long, Long, Long?) -> suspend CoroutineScope.() -> Any?,
) {
    // fromMs, toMs and the nullable limit are passed through unchanged; the callback runs back on
    // the caller's dispatcher.
    val pages = withContext(
        Dispatchers.IO,
        fetchPagesRangeJob(context, fromMs, toMs, limit)
    )
    callback.success(pages)
}
