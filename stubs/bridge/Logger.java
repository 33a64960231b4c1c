// Stand-in for a renamed native-library loader logger (not served under this name): only the members this project's library fragments use.
package bridge;

public interface Logger {
    void log(String format, Object... args);
}
