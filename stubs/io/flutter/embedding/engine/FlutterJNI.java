// Stand-in for the Flutter embedding's FlutterJNI (not served by any registry): only what this project calls.
package io.flutter.embedding.engine;

public class FlutterJNI {
    /** Would pass a decoded image header to the native decoder; there is none, so it does nothing. */
    public static void nativeImageHeaderCallback(long imageDecoderListener, int width, int height) {}
}
