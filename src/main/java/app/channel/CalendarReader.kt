package app.channel

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import support.Helpers

/** Calendar reads of the calendar channel, run on the IO dispatcher. */
object CalendarReader {
  /** The calendars as Helpers.queryCalendars rows. */
  suspend fun listCalendars(context: Context): Any? =
    withContext(Dispatchers.IO) { Helpers.queryCalendars(context) }

  /** Instances between fromMs and toMs, of calendarId only when it is not null. */
  @Suppress("UNCHECKED_CAST")
  suspend fun queryInstances(context: Context, fromMs: Long, toMs: Long, calendarId: Long?): Any? =
    withContext(Dispatchers.IO, EventQuery(context, fromMs, toMs, calendarId, null) as suspend CoroutineScope.() -> Any?)
}
