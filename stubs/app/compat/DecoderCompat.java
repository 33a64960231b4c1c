// Stand-in for a renamed image-decoder compat helper (not served under this name): only the members this project's library fragments use.
package app.compat;

import android.graphics.ImageDecoder;

public final class DecoderCompat {
    public static void applyDefaults(ImageDecoder decoder) {
    }
}
