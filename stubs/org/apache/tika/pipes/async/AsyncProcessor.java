// Stand-in for Tika's AsyncProcessor with an obfuscated static (that static is not served): only the members this project's library fragments use.
package org.apache.tika.pipes.async;

import org.apache.tika.pipes.pipesiterator.TotalCounter;

public class AsyncProcessor {
    public static void a(AsyncProcessor processor, TotalCounter counter) {
    }
}
