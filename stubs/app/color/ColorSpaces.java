// Stand-in for a renamed image-decoder color-space helper (not served under this name): only the members this project's library fragments use.
package app.color;

import android.graphics.ColorSpace;

public final class ColorSpaces {
    public static ColorSpace defaultColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }
}
