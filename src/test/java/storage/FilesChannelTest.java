package storage;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import app.channel.QuavirexPlugin;
import app.dartside.DartPeer;
import example.DartSide;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** quavirex/files from the Dart side, on a document tree served by an in-memory provider. */
@RunWith(RobolectricTestRunner.class)
public class FilesChannelTest {
    /** Documents by id: {name, parent id, backing file (null for the root directory)}. */
    public static class Docs extends ContentProvider {
        final Map<String, Object[]> docs = new LinkedHashMap<>();
        int next;

        @Override public boolean onCreate() {
            docs.put("root", new Object[]{"root", null, null});
            return true;
        }

        @Override public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(cols);
            List<String> seg = uri.getPathSegments();
            for (Map.Entry<String, Object[]> e : docs.entrySet()) {
                boolean hit = seg.size() == 5 ? seg.get(3).equals(e.getValue()[1]) : seg.get(3).equals(e.getKey());
                if (!hit) continue;
                Object[] row = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) {
                    if (cols[i].equals(Document.COLUMN_DOCUMENT_ID)) row[i] = e.getKey();
                    else if (cols[i].equals(Document.COLUMN_DISPLAY_NAME)) row[i] = e.getValue()[0];
                    else if (cols[i].equals(Document.COLUMN_MIME_TYPE))
                        row[i] = e.getValue()[2] == null ? Document.MIME_TYPE_DIR : "text/plain";
                }
                c.addRow(row);
            }
            return c;
        }

        @Override public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable("uri");
            String id = DocumentsContract.getDocumentId(uri);
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            Bundle out = new Bundle();
            if (method.equals("android:createDocument") || method.equals("android:renameDocument")) {
                // A rename gives the document a new id, as path-based providers do.
                String nid = "d" + ++next;
                Object[] d = method.equals("android:renameDocument") ? docs.remove(id) : null;
                if (d == null) {
                    d = new Object[]{name, id, new File(getContext().getCacheDir(), nid)};
                    ((File) d[2]).delete();
                }
                d[0] = name;
                docs.put(nid, d);
                out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, nid));
            } else if (method.equals("android:deleteDocument")) {
                docs.remove(id);
            } else {
                throw new UnsupportedOperationException(method);
            }
            return out;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            Object[] d = docs.get(DocumentsContract.getDocumentId(uri));
            if (d == null || d[2] == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open((File) d[2],
                    ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        List<String> names() {
            List<String> n = new ArrayList<>();
            for (Object[] d : docs.values()) if (d[1] != null) n.add((String) d[0]);
            return n;
        }
    }

    private Docs provider;
    private BinaryMessenger dart;
    private final String tree = DocumentsContract.buildTreeDocumentUri("t.docs", "root").toString();

    @Before public void setUp() {
        provider = Robolectric.buildContentProvider(Docs.class).create("t.docs").get();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), null, true, false);
        QuavirexPlugin.registerChannels(RuntimeEnvironment.getApplication(), engine);
        dart = DartPeer.of(engine.getDartExecutor());
    }

    private DartSide.Reply call(String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        return DartSide.call(dart, "quavirex/files", method, args);
    }

    private String readA() {
        return call("readChildInTree", "treeUri", tree, "fileName", "a.txt", "capBytes", 100).toString();
    }

    @Test public void writeAppendAndOverwriteChildInTree() {
        assertEquals("success: null", call("writeChildInTree", "treeUri", tree, "fileName", "a.txt", "content", "hello").toString());
        assertEquals("success: hello", readA());
        call("writeChildInTree", "treeUri", tree, "fileName", "a.txt", "content", " world", "append", true);
        assertEquals("success: hello world", readA());
        call("writeChildInTree", "treeUri", tree, "fileName", "a.txt", "content", "new");
        assertEquals("success: new", readA());
        assertEquals(List.of("a.txt"), provider.names());
    }

    @Test public void readDocumentHonoursCapBytes() {
        call("writeChildInTree", "treeUri", tree, "fileName", "b.txt", "content", "héllo", "append", true);
        String doc = DocumentsContract.buildDocumentUriUsingTree(Uri.parse(tree), "d1").toString();
        assertEquals("success: hé", call("readDocument", "uri", doc, "capBytes", 3).toString());
    }

    @Test public void errorsCarryTheirCode() {
        assertEquals("error notFound: notFound",
                call("readChildInTree", "treeUri", tree, "fileName", "missing.txt", "capBytes", 10).toString());
        assertEquals("IllegalArgumentException", call("deleteEverything").code);
        assertEquals("uiOnly", call("pickFolder").code);
    }
}
