// Stand-in for a renamed AndroidX auto-scroll helper (not served under this name): only the members this project's library fragments use.
package app.ui;

import android.widget.ListView;
import app.widget.ScrollableView;

public abstract class FlingSession {
    public ScrollableView targetView;
    public FlingScroller scroller;
    public ListView listView;
    public boolean animating, needsReset, needsCancel;

    public abstract boolean shouldAnimate();
}
