// Stand-in for a renamed library request handler (not served under this name): only the members this project's library fragments use.
package app.request;

import app.handler.ResponseHandler;

public interface RequestHandler {
    ResponseHandler.Listener listener();
}
