// Stand-in for a renamed library result type (not served under this name): only the members this project's library fragments use.
package app.result;

public class Result {
}
