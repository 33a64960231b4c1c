package app.channel

import android.content.Context
import bridge.MethodResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadPagesContinuation(callback: MethodResult, context: Context) {
    // The fetch runs on the IO dispatcher, and the callback runs after returning to the caller's
    // dispatcher.
    val pages = withContext(
        Dispatchers.IO,
        FetchPagesJob(context)
    )
    callback.success(pages)
}
