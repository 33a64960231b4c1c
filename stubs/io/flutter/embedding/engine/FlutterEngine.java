// Stand-in for the Flutter embedding's FlutterEngine (not served by any registry): only what this project calls.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.plugins.GeneratedPluginRegistrant;

/** Holds the messenger; no Dart VM or renderer is started. */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();

    public FlutterEngine(Context context) {
        this(context, null, true, false);
    }

    public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins,
            boolean waitForRestorationData) {
        FlutterLoader loader = FlutterInjector.instance().flutterLoader();
        if (!loader.initialized()) {
            loader.startInitialization(context);
            loader.ensureInitializationComplete(context, dartVmArgs);
        }
        if (automaticallyRegisterPlugins) GeneratedPluginRegistrant.registerWith(this);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /** Afterwards sends on the engine's messenger do nothing. */
    public void destroy() {
        dartExecutor.onDetachedFromJNI();
    }
}
