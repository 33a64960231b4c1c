// Stand-in for a renamed library error value (not served under this name): only the members this project's library fragments use.
package app.message;

public class CallError {
    public CallError(String message) {
    }
}
