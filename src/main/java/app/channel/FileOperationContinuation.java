package app.channel;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import io.flutter.plugin.common.MethodCall;
import app.document.DocumentTree;
import app.storage.SafDocument;

import java.io.IOException;
import java.util.UUID;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/** Coroutine body that runs one file method call on documents and document-tree children. */
public final class FileOperationContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MethodCall methodCall;
    public final Context context;

    public FileOperationContinuation(MethodCall methodCall, Context context, Continuation completion) {
        super(2, completion);
        this.methodCall = methodCall;
        this.context = context;
    }

    @Override public Continuation create(Object value, Continuation completion) {
        return new FileOperationContinuation(methodCall, context, completion);
    }

    @Override public Object invoke(Object p1, Object p2) {
        return ((FileOperationContinuation)create((CoroutineScope)p1, (Continuation)p2)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Required string arguments are null-checked. capBytes must be present and numeric, since a
     * missing value fails the Number cast chain. Every failure is rethrown unchanged through
     * sneakyThrow.
     */
    @Override public Object invokeSuspend(Object result) {
        try {
            ResultKt.throwOnFailure(result);
            String method = methodCall.method;
            // A null or unrecognised method falls through to the IllegalArgumentException below.
            if (method != null) {
                switch (method) {
                    case "readDocument": {
                        String uri = methodCall.argument("uri");
                        Intrinsics.checkNotNull(uri);
                        int capBytes = ((Number)methodCall.argument("capBytes")).intValue();
                        Intrinsics.checkNotNullParameter(context, "context");
                        Uri docUri = Uri.parse(uri);
                        Intrinsics.checkNotNullExpressionValue(docUri, "parse(...)");
                        return DocumentTree.readCapped(context, docUri, capBytes);
                    }
                    case "readChildInTree": {
                        String treeUri = methodCall.argument("treeUri");
                        Intrinsics.checkNotNull(treeUri);
                        String fileName = methodCall.argument("fileName");
                        Intrinsics.checkNotNull(fileName);
                        int capBytes = ((Number)methodCall.argument("capBytes")).intValue();
                        Intrinsics.checkNotNullParameter(context, "context");
                        SafDocument tree = DocumentTree.fromTreeUri(context, Uri.parse(treeUri));
                        DocumentTree file = tree.findFile(fileName);
                        // A child that is listed but not existing counts as absent and yields
                        // IOException "notFound".
                        if (file == null || !file.exists()) file = null;
                        if (file == null) throw new IOException("notFound");
                        Uri fileUri = file.getUri();
                        Intrinsics.checkNotNullExpressionValue(fileUri, "getUri(...)");
                        return DocumentTree.readCapped(context, fileUri, capBytes);
                    }
                    case "writeDocument": {
                        String uri = methodCall.argument("uri");
                        Intrinsics.checkNotNull(uri);
                        String content = methodCall.argument("content");
                        // Missing content writes "". A missing append flag means overwrite.
                        if (content == null) content = "";
                        Boolean appendObj = methodCall.argument("append");
                        boolean append = (appendObj != null) ? appendObj : false;
                        Intrinsics.checkNotNullParameter(context, "context");
                        Uri docUri = Uri.parse(uri);
                        Intrinsics.checkNotNullExpressionValue(docUri, "parse(...)");
                        DocumentTree.writeText(context, docUri, content, append);
                        return null;
                    }
                    case "writeChildInTree": {
                        String treeUri = methodCall.argument("treeUri");
                        Intrinsics.checkNotNull(treeUri);
                        String fileName = methodCall.argument("fileName");
                        Intrinsics.checkNotNull(fileName);
                        String content = methodCall.argument("content");
                        if (content == null) content = "";
                        Boolean appendObj = methodCall.argument("append");
                        boolean append = (appendObj != null) ? appendObj : false;
                        Intrinsics.checkNotNullParameter(context, "context");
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
                            Intrinsics.checkNotNullExpressionValue(fileUri, "getUri(...)");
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
                                Intrinsics.checkNotNullExpressionValue(tempUri, "getUri(...)");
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
            throw new IllegalArgumentException("unknown file method " + methodCall.method);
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
