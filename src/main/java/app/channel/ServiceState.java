package app.channel;

/**
 * Two settled states, STOPPED and RUNNING, and the two transitions between them.
 */
public enum ServiceState {
    STOPPED,
    STARTING,
    RUNNING,
    STOPPING
}
