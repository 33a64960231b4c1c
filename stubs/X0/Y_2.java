// Stand-in for an obfuscated AndroidX file-backed store (not served under this name): only the members this project's library fragments use.
package X0;

import java.io.File;

public class Y_2 {
    public Y_2(File file, File backupFile, String name) {
    }
}
