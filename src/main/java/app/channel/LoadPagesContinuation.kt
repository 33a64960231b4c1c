package app.channel

import android.content.Context
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// No data source for the pages is known, so the caller passes the fetch block (FetchPagesJob).
internal suspend fun loadPagesContinuation(callback: MethodResult, context: Context, fetchPagesJob: (Context) -> suspend CoroutineScope.() -> Any?) {
    // The fetch runs on the IO dispatcher, and the callback runs after returning to the caller's
    // dispatcher.
    val pages = withContext(
        Dispatchers.IO,
        fetchPagesJob(context)
    )
    callback.success(pages)
}
