// Stand-in for a renamed library response handler (not served under this name): only the members this project's library fragments use.
package app.handler;

import app.message.Message;
import app.message.Payload;
import app.result.Result;

public interface ResponseHandler {
    Listener listener();

    interface Listener {
        void onResult(Result result);

        void onValue(Object value);

        void onMessage(Message message);

        void onPayload(Payload payload);
    }
}
