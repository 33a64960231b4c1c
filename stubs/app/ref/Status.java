// Stand-in for a renamed library status holder (not served under this name): only the members this project's library fragments use.
package app.ref;

public class Status {
    public Object value;
}
