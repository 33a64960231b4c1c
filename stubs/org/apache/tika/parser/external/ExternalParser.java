// Stand-in for Tika's ExternalParser with an obfuscated static (that static is not served): only the members this project's library fragments use.
package org.apache.tika.parser.external;

import java.io.InputStream;

public class ExternalParser {
    public static void b(Process process, InputStream stream) {
    }
}
