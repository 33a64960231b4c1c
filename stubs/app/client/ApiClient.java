// Stand-in for a renamed sign-in API client (not served under this name): only the members this project's library fragments use.
package app.client;

public interface ApiClient {
    void disconnect(String reason);
}
