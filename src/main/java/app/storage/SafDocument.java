package app.storage;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import app.document.DocumentTree;

/**
 * A document of a granted tree, addressed by its tree-based document URI over DocumentsContract.
 * uri follows the document when a rename gives it a new one.
 */
public final class SafDocument extends DocumentTree {
    public final Context context;
    public Uri uri;

    public SafDocument(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** The child with this display name, or null; DocumentFile lists the children of the tree. */
    public DocumentTree findFile(String displayName) {
        DocumentFile child = DocumentFile.fromTreeUri(context, uri).findFile(displayName);
        return child == null ? null : new SafDocument(context, child.getUri());
    }

    @Override public Uri getUri() {
        return uri;
    }

    @Override public boolean exists() {
        return DocumentFile.fromSingleUri(context, uri).exists();
    }

    @Override public boolean renameTo(String displayName) {
        try {
            Uri renamed = DocumentsContract.renameDocument(context.getContentResolver(), uri, displayName);
            if (renamed == null) return false;
            uri = renamed;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override public boolean delete() {
        return DocumentFile.fromSingleUri(context, uri).delete();
    }
}
