// Stand-in for a renamed sign-in client connection class (not served under this name): only the members this project's library fragments use.
package app.connection;

import app.client.ApiClient;

public abstract class ConnectionController {
    public ApiClient client;

    public abstract void resume();
}
