package app.channel;

import android.net.Uri;
import android.util.Log;

import com.quavirex.app.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;

/**
 * Reads all content at uri into memory. Returns null if the stream is missing, if reading fails,
 * or if the content is larger than 5 MB.
 */
public final class UriReader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Uri uri;

    public UriReader(MainActivity mainActivity, Uri uri, Continuation completion) {
        super(2, completion);
        this.activity = mainActivity;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new UriReader(this.activity, this.uri, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UriReader) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            InputStream openInputStream = this.activity.getContentResolver().openInputStream(this.uri);
            byte[] bytes;
            try {
                if (openInputStream == null) {
                    // When the resolver gives no stream, the caller gets null, the same as on an
                    // error.
                    return null;
                }
                byte[] chunk = new byte[8192];
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int offset = 0;
                while (true) {
                    int number = openInputStream.read(chunk);
                    if (number <= 0) {
                        bytes = buffer.toByteArray();
                        break;
                    }
                    // The running total is checked before the chunk is written. A stream of
                    // exactly 5,242,880 bytes (5 × 1024 × 1024) is kept whole, and one byte more
                    // gives null.
                    offset += number;
                    // Содержимое больше 5 МБ не читаем
                    if (offset > 5242880) {
                        bytes = null;
                        break;
                    }
                    buffer.write(chunk, 0, number);
                }
                CloseableKt.closeFinally(openInputStream, null);
                return bytes;
            } catch (Throwable ex1) {
                try {
                    throw ex1;
                } catch (Throwable ex2) {
                    CloseableKt.closeFinally(openInputStream, ex1);
                    throw ex2;
                }
            }
        } catch (Exception ex) {
            // Any exception, including a failure to open, is logged and turned into null. Callers
            // cannot tell a failure from oversize content.
            Log.e("QuavirexMain", "readUriBytes failed", ex);
            return null;
        }
    }
}
