// Stand-in for a renamed AndroidX fast-scroller class (not served under this name): only the members this project's library fragments use.
package app.recycler;

import android.animation.ValueAnimator;

public class ScrollbarFader {
    public ValueAnimator animator;
    public int animationState;
}
