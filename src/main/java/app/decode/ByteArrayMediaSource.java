/*
 * Serves an in-memory byte array to Android media APIs as a random-access source; the reported
 * size is the array length and close releases nothing.
 */
package app.decode;

import android.media.MediaDataSource;

public final class ByteArrayMediaSource extends MediaDataSource {
    public final byte[] data;

    public ByteArrayMediaSource(byte[] bArr) {
        this.data = bArr;
    }

    @Override
    public final void close() {
    }

    @Override
    public final long getSize() {
        return (long) this.data.length;
    }

    @Override
    public final int readAt(long j, byte[] bArr, int i, int i2) {
        byte[] bArr2 = this.data;
        if (j >= ((long) bArr2.length)) {
            return -1;
        }
        // A read past the end is shortened: with length 100, position 90 and size 20, 10 bytes are
        // copied and 10 is returned.
        if (j + ((long) i2) > ((long) bArr2.length)) {
            i2 = (int) (((long) bArr2.length) - j);
        }
        System.arraycopy(bArr2, (int) j, bArr, i, i2);
        return i2;
    }
}
