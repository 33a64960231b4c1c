/*
 * Decodes a byte buffer to a bitmap through the base decoder and scales it to the requested target
 * size. With message code 0, a null result from the base decoder triggers a BitmapFactory fallback
 * that applies the requested rotation before resizing; any other code always resizes the base
 * result.
 */
package app.decode;

import app.source.DecoderSource;

import app.base.DecoderBase;

import app.util.PermissionUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.nio.ByteBuffer;

public final class ExifBitmapDecoder extends DecoderBase {
    public final int messageCode;

    public ExifBitmapDecoder(DecoderSource decoderSource, int i) {
        super(decoderSource, 1);
        this.messageCode = i;
    }

    @Override
    public final Bitmap decode(ByteBuffer byteBuffer, DecodeOptions decodeOptions) {
        Bitmap createBitmap;
        switch (this.messageCode) {
            case 0:
                Bitmap decode = super.decode(byteBuffer, decodeOptions);
                if (decode == null) {
                    // Copies the remaining bytes, then rewinds the buffer to position zero so it
                    // can be read again from the start.
                    int remaining = byteBuffer.remaining();
                    byte[] bArr = new byte[remaining];
                    byteBuffer.get(bArr);
                    byteBuffer.rewind();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    decode = BitmapFactory.decodeByteArray(bArr, 0, remaining, options);
                    if (decodeOptions.rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate((float) decodeOptions.rotation);
                        // Rotates about the origin with filtering on; at 90 degrees a 400x300
                        // bitmap becomes 300x400 before resizing, and the unrotated source is
                        // recycled so its pixels are freed right away.
                        Bitmap createBitmap2 = Bitmap.createBitmap(decode, 0, 0, decode.getWidth(), decode.getHeight(), matrix, true);
                        decode.recycle();
                        decode = PermissionUtils.resize(createBitmap2, decodeOptions.targetSize);
                    } else {
                        decode = PermissionUtils.resize(decode, decodeOptions.targetSize);
                    }
                }
                return decode;
            default:
                createBitmap = super.decode(byteBuffer, decodeOptions);
                return PermissionUtils.resize(createBitmap, decodeOptions.targetSize);
        }
    }
}
