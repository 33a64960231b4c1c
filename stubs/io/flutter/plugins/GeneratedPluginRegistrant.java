// Stand-in for the Flutter embedding's GeneratedPluginRegistrant (not served by any registry): only what this project calls.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** The app uses no third-party Flutter plug-ins. */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {}
}
