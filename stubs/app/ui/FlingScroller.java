// Stand-in for a renamed AndroidX auto-scroll ramp (not served under this name): only the members this project's library fragments use.
package app.ui;

public abstract class FlingScroller {
    public long startTime, stopTime, lastFrameTime, rampDownDuration;
    public float stopValue, targetVelocity;

    public abstract float valueAt(long time);
}
