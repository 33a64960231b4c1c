// Stand-in for a renamed library result callback (not served under this name): only the members this project's library fragments use.
package app.result;

public interface ResultCallback {
    void deliver(Object value);
}
