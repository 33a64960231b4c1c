package support;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.quavirex.app.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Calendar provider queries of the calendar channel. */
public final class Helpers {
    private Helpers() {}

    private static final String[] CALENDAR_COLUMNS = {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR,
    };

    private static final String[] INSTANCE_COLUMNS = {
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.DESCRIPTION,
    };

    /**
     * The calendars the device holds, one map each: id (Long), name, accountName (String) and
     * color (Integer). No rows when the provider gives no cursor.
     */
    public static List<Map<String, Object>> queryCalendars(Context context) {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                CALENDAR_COLUMNS, null, null, CalendarContract.Calendars._ID + " ASC")) {
            while (c != null && c.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                row.put("id", c.getLong(0));
                row.put("name", c.getString(1));
                row.put("accountName", c.getString(2));
                row.put("color", c.getInt(3));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The UI side's calendar list: queryCalendars with the activity as context. */
    public static List<Map<String, Object>> queryActivityState(MainActivity activity) {
        return queryCalendars(activity);
    }

    /**
     * Event instances that overlap start..end (epoch ms), of one calendar when calendarId is not
     * null, by begin time. One map each: eventId, calendarId, begin, end (Long), title, location,
     * description (String) and allDay (Boolean).
     */
    public static List<Map<String, Object>> queryEvents(Context context, long start, long end, Long calendarId) {
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, start);
        ContentUris.appendId(builder, end);
        String selection = calendarId == null ? null : CalendarContract.Instances.CALENDAR_ID + " = ?";
        String[] args = calendarId == null ? null : new String[]{String.valueOf(calendarId)};
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(builder.build(), INSTANCE_COLUMNS, selection, args,
                CalendarContract.Instances.BEGIN + " ASC")) {
            while (c != null && c.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                row.put("eventId", c.getLong(0));
                row.put("calendarId", c.getLong(1));
                row.put("title", c.getString(2));
                row.put("begin", c.getLong(3));
                row.put("end", c.getLong(4));
                row.put("allDay", c.getInt(5) != 0);
                row.put("location", c.getString(6));
                row.put("description", c.getString(7));
                rows.add(row);
            }
        }
        return rows;
    }
}
