package app.scheduling;

import static org.junit.Assert.assertEquals;

import androidx.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {
    /** The list summary is the chosen entry, or "Not set" without one. */
    @Test public void listSummaryShowsTheChosenEntry() throws Exception {
        // The preference library's R is not built here, so its constructors can't run: allocate it bare.
        Object unsafe = ReflectionHelpers.getStaticField(Class.forName("sun.misc.Unsafe"), "theUnsafe");
        ListPreference pref = ReflectionHelpers.callInstanceMethod(unsafe, "allocateInstance", ClassParameter.from(Class.class, ListPreference.class));
        ReflectionHelpers.setField(pref, "mContext", RuntimeEnvironment.getApplication());
        pref.setEntries(new CharSequence[] {"Daily", "Weekly"});
        pref.setEntryValues(new CharSequence[] {"d", "w"});
        AlarmScheduler summary = new AlarmScheduler(0);
        assertEquals("Not set", summary.summarize(pref).toString());
        pref.setValue("w");
        assertEquals("Weekly", summary.summarize(pref).toString());
    }
}
