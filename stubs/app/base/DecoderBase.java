// Stand-in for a renamed image-decoder base class (not served under this name): only the members this project's library fragments use.
package app.base;

import android.graphics.Bitmap;
import app.decode.DecodeOptions;
import java.nio.ByteBuffer;

public abstract class DecoderBase {
    public final Object owner;

    public DecoderBase(Object owner, int kind) {
        this.owner = owner;
    }

    public Bitmap decode(ByteBuffer buffer, DecodeOptions options) {
        return null;
    }
}
