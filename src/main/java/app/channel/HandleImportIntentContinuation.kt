package app.channel

import android.net.Uri
import android.util.Log
import com.quavirex.app.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun handleImportIntentContinuation(activity: MainActivity, uri: Uri) {
        val scope = activity.activityScope
        val bytes = withContext(
            Dispatchers.IO,
            UriReader(activity, uri, null) as suspend CoroutineScope.() -> ByteArray?
        )
        // A null result covers both an oversized and an unreadable file; either way nothing is
        // queued or notified.
        if (bytes == null) {
            Log.w("QuavirexMain", "handleImportIntent: file too large or unreadable ($uri)")
            return
        }
        // Magic-byte heuristic: a backup is a JSON envelope with `format: quavirex`.
        // Sample the first 512 bytes and require both markers to appear there,
        // not in the middle of page bodies.
        val looksLikeBackup = bytes.size >= 20 &&
            String(bytes.copyOfRange(0, minOf(512, bytes.size)), Charsets.UTF_8).let { head ->
                head.contains("\"format\"") && head.contains("\"quavirex\"")
            }
        if (!looksLikeBackup) {
            Log.w(
                "QuavirexMain",
                "handleImportIntent: bytes don't look like quavirex envelope, dropping ($uri, " +
                    "${bytes.size}b)",
            )
            // Rejected entries keep only the URI string, not the bytes.
            val rejectedFile = RejectedImport(uri.toString())
            val rejected = activity.rejectedImports
            // Keep at most 5 queued entries, dropping the oldest.
            while (rejected.size >= 5) {
                rejected.removeFirst()
            }
            rejected.addLast(rejectedFile)
            // With no service client, the entry stays queued and no notification is sent.
            activity.serviceClient?.let { client ->
                scope.launch(
                    Dispatchers.Main,
                    block = PendingRejectedFlush(client, null) as suspend CoroutineScope.() -> Unit
                )
            }
            return
        }
        Log.d("QuavirexMain", "handleImportIntent: accepted ${bytes.size}b from $uri")
        val pending = activity.pendingImports
        // Keep at most 5 queued imports, dropping (and counting) the oldest.
        while (pending.size >= 5) {
            pending.removeFirst()
            // Only accepted imports count their drops; rejected overflow is discarded uncounted.
            activity.droppedImportCount++
        }
        pending.addLast(bytes)
        activity.serviceClient?.let { client ->
            scope.launch(
                Dispatchers.Main,
                block = PendingImportFlush(client, null) as suspend CoroutineScope.() -> Unit
            )
        }
}

/** The import of one URI as a suspend block; MainActivity.handleImportIntent launches it in its scope. */
class HandleImportIntentContinuation(val activity: MainActivity, val uri: Uri) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = handleImportIntentContinuation(activity, uri)
}
