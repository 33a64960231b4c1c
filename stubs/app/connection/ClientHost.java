// Stand-in for a renamed sign-in client host class (not served under this name): only the members this project's library fragments use.
package app.connection;

import app.event.ConnectionEvent;

public class ClientHost {
    public Callback callback;

    public interface Callback {
        void report(ConnectionEvent event);
    }
}
