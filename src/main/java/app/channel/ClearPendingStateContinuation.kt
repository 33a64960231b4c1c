package app.channel

import com.quavirex.app.MainActivity
import kotlinx.coroutines.sync.withLock

internal suspend fun clearPendingStateContinuation(activity: MainActivity) {
        // All three fields are reset under the mutex, so other holders of the lock never see a
        // partial clear.
        activity.pendingStateMutex.withLock {
            activity.pendingImports.clear()
            activity.rejectedImports.clear()
            activity.droppedImportCount = 0
        }
}
