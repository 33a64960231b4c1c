package app.channel;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.bitmap.BitmapUtils;
import app.document.DocumentTree;
import app.storage.SafDocument;

import java.io.IOException;
import java.util.UUID;

/** Coroutine body that runs one file method call on documents and document-tree children. */
public final class FileOperationContinuation extends Y1.g_2 implements e2.p_2 {
    public final F0.e methodCall;
    public final Context context;

    public FileOperationContinuation(F0.e methodCall, Context context, W1.d_2 completion) {
        super(2, completion);
        this.methodCall = methodCall;
        this.context = context;
    }

    @Override public W1.d_2 c(W1.d_2 completion, Object value) {
        return new FileOperationContinuation(methodCall, context, completion);
    }

    @Override public Object i(Object p1, Object p2) {
        return ((FileOperationContinuation)c((W1.d_2)p2, (m2.v_2)p1)).o(U1.g_2.a);
    }

    /**
     * Required string arguments are null-checked. capBytes must be present and numeric, since a
     * missing value fails the Number cast chain. Every failure is rethrown unchanged through
     * sneakyThrow.
     */
    @Override public Object o(Object result) {
        try {
            N0.a_2.B(result);
            String method = (String)methodCall.j;
            // A null or unrecognised method falls through to the IllegalArgumentException below.
            if (method != null) {
                switch (method) {
                    case "readDocument": {
                        String uri = (String)methodCall.j("uri");
                        BitmapUtils.checkNotNull(uri);
                        int capBytes = ((Number)methodCall.j("capBytes")).intValue();
                        BitmapUtils.checkNotNullParameter(context, "context");
                        Uri docUri = Uri.parse(uri);
                        BitmapUtils.checkNotNullExpressionValue(docUri, "parse(...)");
                        return DocumentTree.readCapped(context, docUri, capBytes);
                    }
                    case "readChildInTree": {
                        String treeUri = (String)methodCall.j("treeUri");
                        BitmapUtils.checkNotNull(treeUri);
                        String fileName = (String)methodCall.j("fileName");
                        BitmapUtils.checkNotNull(fileName);
                        int capBytes = ((Number)methodCall.j("capBytes")).intValue();
                        BitmapUtils.checkNotNullParameter(context, "context");
                        SafDocument tree = DocumentTree.fromTreeUri(context, Uri.parse(treeUri));
                        DocumentTree file = tree.findFile(fileName);
                        // A child that is listed but not existing counts as absent and yields
                        // IOException "notFound".
                        if (file == null || !file.exists()) file = null;
                        if (file == null) throw new IOException("notFound");
                        Uri fileUri = file.getUri();
                        BitmapUtils.checkNotNullExpressionValue(fileUri, "getUri(...)");
                        return DocumentTree.readCapped(context, fileUri, capBytes);
                    }
                    case "writeDocument": {
                        String uri = (String)methodCall.j("uri");
                        BitmapUtils.checkNotNull(uri);
                        String content = (String)methodCall.j("content");
                        // Missing content writes "". A missing append flag means overwrite.
                        if (content == null) content = "";
                        Boolean appendObj = (Boolean)methodCall.j("append");
                        boolean append = (appendObj != null) ? appendObj : false;
                        BitmapUtils.checkNotNullParameter(context, "context");
                        Uri docUri = Uri.parse(uri);
                        BitmapUtils.checkNotNullExpressionValue(docUri, "parse(...)");
                        DocumentTree.writeText(context, docUri, content, append);
                        return null;
                    }
                    case "writeChildInTree": {
                        String treeUri = (String)methodCall.j("treeUri");
                        BitmapUtils.checkNotNull(treeUri);
                        String fileName = (String)methodCall.j("fileName");
                        BitmapUtils.checkNotNull(fileName);
                        String content = (String)methodCall.j("content");
                        if (content == null) content = "";
                        Boolean appendObj = (Boolean)methodCall.j("append");
                        boolean append = (appendObj != null) ? appendObj : false;
                        BitmapUtils.checkNotNullParameter(context, "context");
                        SafDocument tree = DocumentTree.fromTreeUri(context, Uri.parse(treeUri));
                        // Append reuses the existing child or creates one. Creation errors are
                        // swallowed and surface as "createFailed".
                        if (append) {
                            DocumentTree file = tree.findFile(fileName);
                            if (file != null && !file.exists()) file = null;
                            if (file == null) {
                                Uri createdUri = null;
                                try {
                                    createdUri = DocumentsContract.createDocument(tree.context.getContentResolver(),
                                            tree.uri, "application/octet-stream", fileName);
                                } catch (Exception ignored) {}
                                if (createdUri != null) {
                                    file = new SafDocument(tree.context, createdUri);
                                } else {
                                    file = null;
                                }
                                if (file == null) throw new IOException("createFailed");
                            }
                            Uri fileUri = file.getUri();
                            BitmapUtils.checkNotNullExpressionValue(fileUri, "getUri(...)");
                            // Always appends here; for a freshly created child this writes into an
                            // empty document.
                            DocumentTree.writeText(context, fileUri, content, true);
                        } else {
                            // Write a temp file first, then swap it in; the old file is kept
                            // under a backup name until the swap succeeds.
                            DocumentTree old = tree.findFile(fileName);
                            if (old != null && !old.exists()) old = null;
                            // The random UUID suffix keeps the temp name clear of existing
                            // children, e.g. "notes.txt.tmp.<uuid>".
                            String tempName = fileName + ".tmp." + UUID.randomUUID();
                            Uri createdUri = null;
                            try {
                                createdUri = DocumentsContract.createDocument(tree.context.getContentResolver(),
                                        tree.uri, "application/octet-stream", tempName);
                            } catch (Exception ignored) {}
                            SafDocument temp;
                            if (createdUri != null) {
                                temp = new SafDocument(tree.context, createdUri);
                            } else {
                                temp = null;
                            }
                            if (temp == null) throw new IOException("createFailed");
                            try {
                                Uri tempUri = temp.uri;
                                BitmapUtils.checkNotNullExpressionValue(tempUri, "getUri(...)");
                                DocumentTree.writeText(context, tempUri, content, false);
                            } catch (Exception e) {
                                temp.delete();
                                throw e;
                            }
                            if (old == null) {
                                // No previous file: the temp takes the target name directly, or is
                                // deleted with "renameFailed".
                                if (!temp.renameTo(fileName)) {
                                    temp.delete();
                                    throw new IOException("renameFailed");
                                }
                            } else {
                                String backupName = fileName + ".bak." + UUID.randomUUID();
                                // The old file moves to a backup name first so fileName is free
                                // for the temp.
                                if (!old.renameTo(backupName)) {
                                    temp.delete();
                                    throw new IOException("backupFailed");
                                }
                                // Between these two renames, no child carries fileName. If the
                                // swap fails, the backup is renamed back and the temp is deleted.
                                if (!temp.renameTo(fileName)) {
                                    old.renameTo(fileName);
                                    temp.delete();
                                    throw new IOException("renameFailed");
                                }
                                // The backup is deleted only after the temp holds the target name.
                                old.delete();
                            }
                        }
                        return null;
                    }
                    default:
                        break;
                }
            }
            throw new IllegalArgumentException("unknown file method " + (String)methodCall.j);
        } catch (Throwable t) {
            // Rethrows the original Throwable, checked ones included, without wrapping it.
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
