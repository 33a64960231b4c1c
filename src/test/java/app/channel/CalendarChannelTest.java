package app.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.dartside.DartPeer;
import example.DartSide;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** quavirex/calendar from the Dart side, against a test calendar provider. */
@RunWith(RobolectricTestRunner.class)
public class CalendarChannelTest {
    /** Two calendars; three instances (eventId, calendarId, title, begin, end, allDay, location, description). */
    public static class Cal extends ContentProvider {
        static final Object[][] CALS = {{1L, "Work", "a@x", 0xff0000}, {2L, "Home", "b@x", 0x00ff00}};
        static final Object[][] INST = {
                {10L, 1L, "Standup", 1000L, 2000L, 0, "Room", "daily"},
                {11L, 2L, "Dinner", 3000L, 4000L, 1, null, null},
                {12L, 1L, "Later", 90000L, 91000L, 0, null, null}};

        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(cols);
            List<String> seg = uri.getPathSegments();
            if (seg.get(0).equals("calendars")) {
                for (Object[] r : CALS) c.addRow(r);
                return c;
            }
            long from = Long.parseLong(seg.get(2)), to = Long.parseLong(seg.get(3));
            // A calendar filter must come as a parameter, not inlined into the SQL.
            assertEquals(args == null ? null : "calendar_id = ?", sel);
            for (Object[] r : INST) {
                if ((long) r[3] < to && (long) r[4] > from && (args == null || r[1].toString().equals(args[0]))) c.addRow(r);
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private BinaryMessenger dart;

    @Before public void setUp() {
        Robolectric.buildContentProvider(Cal.class).create("com.android.calendar");
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null, true, false);
        QuavirexPlugin.registerChannels(RuntimeEnvironment.getApplication(), engine);
        dart = DartPeer.of(engine.getDartExecutor());
    }

    private Object call(String method, Map<String, Object> args) {
        DartSide.Reply r = DartSide.call(dart, "quavirex/calendar", method, args);
        assertEquals("success", r.kind);
        return r.value;
    }

    @Test public void listCalendars() {
        List<?> cals = (List<?>) call("listCalendars", null);
        assertEquals(2, cals.size());
        // The codec sends small longs as ints; the Dart side sees int either way.
        assertEquals(Map.of("id", 1, "name", "Work", "accountName", "a@x", "color", 0xff0000), cals.get(0));
        assertEquals("Home", ((Map<?, ?>) cals.get(1)).get("name"));
    }

    @Test public void queryInstancesInRangeAndCalendar() {
        List<?> all = (List<?>) call("queryInstances", Map.of("fromMs", 0, "toMs", 5000L));
        assertEquals(2, all.size());
        Map<?, ?> first = (Map<?, ?>) all.get(0);
        assertEquals("Standup", first.get("title"));
        assertEquals(1000, first.get("begin"));
        assertEquals(false, first.get("allDay"));
        assertEquals(true, ((Map<?, ?>) all.get(1)).get("allDay"));
        List<?> home = (List<?>) call("queryInstances", Map.of("fromMs", 0, "toMs", 5000L, "calendarId", 2));
        assertEquals(1, home.size());
        assertEquals(11, ((Map<?, ?>) home.get(0)).get("eventId"));
    }

    @Test public void hasPermissionFollowsReadCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALENDAR);
        assertEquals(false, call("hasPermission", null));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        assertEquals(true, call("hasPermission", null));
    }
}
