/*
 * Passes a file, its backup file and a name unchanged to Y_2.
 */
package app.storage;

import X0.Y_2;

import java.io.File;

public final class BackedFileStore extends Y_2 {
    public BackedFileStore(File file, File backupFile, String name) {
        super(file, backupFile, name);
    }
}
