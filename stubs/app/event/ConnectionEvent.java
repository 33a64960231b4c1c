// Stand-in for a renamed sign-in connection result (not served under this name): only the members this project's library fragments use.
package app.event;

public class ConnectionEvent {
    public ConnectionEvent(int code) {
    }
}
