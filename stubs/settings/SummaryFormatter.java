// Stand-in for a renamed AndroidX preference summary provider (not served under this name): only the members this project's library fragments use.
package settings;

import androidx.preference.Preference;

public interface SummaryFormatter {
    CharSequence summarize(Preference preference);
}
