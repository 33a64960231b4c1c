// Stand-in for a renamed AndroidX list view subclass (not served under this name): only the members this project's library fragments use.
package app.widget;

import android.content.Context;
import android.widget.ListView;

public class ScrollableView extends ListView {
    public Runnable hoverRunnable;

    public ScrollableView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
