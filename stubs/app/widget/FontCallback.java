// Stand-in for a renamed AndroidX font callback (not served under this name): only the members this project's library fragments use.
package app.widget;

import android.graphics.Typeface;

public interface FontCallback {
    void applyTypeface(Typeface typeface);
}
