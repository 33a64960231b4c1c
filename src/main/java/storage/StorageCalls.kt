package storage

import android.content.Context
import app.channel.FileOperationContinuation
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Runs one quavirex/files call (FileOperationContinuation) on the IO dispatcher and replies once on
 * the main thread: success with its value, an IOException as error with its message as code
 * (notFound, createFailed, renameFailed, backupFailed), and any other failure, such as the
 * IllegalArgumentException of an unknown method, as error with the exception's class name as code.
 */
@Suppress("UNCHECKED_CAST")
fun handleStorageCall(call: MethodCall, result: MethodChannel.Result, context: Context, scope: CoroutineScope) {
  scope.launch(Dispatchers.Main) {
    try {
      val value = withContext(Dispatchers.IO, FileOperationContinuation(call, context, null) as suspend CoroutineScope.() -> Any?)
      result.success(value)
    } catch (e: IOException) {
      result.error(e.message ?: "ioError", e.message, null)
    } catch (e: Exception) {
      result.error(e.javaClass.simpleName, e.message, null)
    }
  }
}
