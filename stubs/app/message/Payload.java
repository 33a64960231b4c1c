// Stand-in for a renamed library payload type (not served under this name): only the members this project's library fragments use.
package app.message;

public class Payload {
}
