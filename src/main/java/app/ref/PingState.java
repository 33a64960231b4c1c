package app.ref;

/**
 * Flag shared by a ping's reply callback and its timeout: whichever runs first sets it, and the
 * other then does nothing.
 */
public final class PingState {
    public boolean finished;
}
