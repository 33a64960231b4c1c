package app.channel;

/** Reason why an overlay dialog was cancelled. */
public enum CancelReason {
    /**
     * NONE goes with cancelled=false. The other reasons accompany cancelled results.
     */
    NONE,
    USER_CANCEL,
    NO_PERMISSION,
    BUSY,
    FORCE_CANCEL,
    DETACHED,
    TIMEOUT,
    ERROR
}
