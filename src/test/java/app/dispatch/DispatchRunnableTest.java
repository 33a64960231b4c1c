package app.dispatch;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    /** Code 11 ends the transition of the child it was given, so the removed child is let go. */
    @Test public void code11EndsTheChildsViewTransition() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(parent.getContext());
        parent.addView(child);
        parent.startViewTransition(child);
        parent.removeView(child);
        assertSame(parent, child.getParent());
        new DispatchRunnable(parent, 11, child).run();
        assertNull(child.getParent());
    }
}
