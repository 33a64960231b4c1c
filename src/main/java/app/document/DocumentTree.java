package app.document;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import app.storage.SafDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A document reached through the Storage Access Framework, plus the text read and write helpers the
 * file channel uses on document URIs.
 */
public abstract class DocumentTree {

    /** The root document of a granted tree, located by androidx DocumentFile. */
    public static SafDocument fromTreeUri(Context context, Uri treeUri) {
        return new SafDocument(context, DocumentFile.fromTreeUri(context, treeUri).getUri());
    }

    public abstract Uri getUri();

    public abstract boolean exists();

    /** Gives the document a new display name; false when the provider refuses. */
    public abstract boolean renameTo(String displayName);

    public abstract boolean delete();

    /** Reads at most capBytes bytes of the document and decodes them as UTF-8. */
    public static String readCapped(Context context, Uri uri, int capBytes) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while (buffer.size() < capBytes
                    && (n = in.read(chunk, 0, Math.min(chunk.length, capBytes - buffer.size()))) > 0) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Writes text as UTF-8, appended to the document or replacing its content. */
    public static void writeText(Context context, Uri uri, String text, boolean append) throws IOException {
        try (OutputStream out = context.getContentResolver().openOutputStream(uri, append ? "wa" : "wt")) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
