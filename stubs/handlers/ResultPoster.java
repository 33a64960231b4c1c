// Stand-in for a renamed AndroidX loader result runnable (not served under this name): only the members this project's library fragments use.
package handlers;

public class ResultPoster implements Runnable {
    public ResultPoster(Object owner, int kind, Object result) {
    }

    @Override
    public void run() {
    }
}
