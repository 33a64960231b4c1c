// Stand-in for Tika's ExternalEmbedder with obfuscated statics (those statics are not served): only the members this project's library fragments use.
package org.apache.tika.embedder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class ExternalEmbedder {
    public static void a(InputStream in, OutputStream out) {
        try {
            in.transferTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Object b(int size) {
        return new Object[size];
    }

    public static Object c(int size) {
        return new Object[size];
    }
}
