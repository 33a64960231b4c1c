// Stand-in for a renamed library value relay (not served under this name): only the members this project's library fragments use.
package app.task;

public class Relay {
    public Receiver receiver;

    public interface Receiver {
        void receive(Object value);
    }
}
