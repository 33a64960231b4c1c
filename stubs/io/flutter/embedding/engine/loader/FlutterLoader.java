// Stand-in for the Flutter embedding's FlutterLoader (not served by any registry): only what this project calls.
package io.flutter.embedding.engine.loader;

import android.content.Context;

/** Nothing to load; only the order of the two steps is checked. */
public class FlutterLoader {
    private boolean started;
    private boolean initialized;

    public void startInitialization(Context applicationContext) {
        started = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (!started) throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }

    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
