// Stand-in for a renamed image-decoder bitmap helper (not served under this name): only the members this project's library fragments use.
package app.util;

import android.graphics.Bitmap;

public final class PermissionUtils {
    public static Bitmap resize(Bitmap bitmap, int targetSize) {
        return bitmap;
    }
}
