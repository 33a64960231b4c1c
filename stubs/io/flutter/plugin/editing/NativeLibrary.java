// Stand-in for a native-library loader's APK entry holder, under a Flutter package name but not a Flutter class: only the members this project's library fragments use.
package io.flutter.plugin.editing;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibrary {
    public ZipFile zipFile;
    public ZipEntry zipEntry;

    public NativeLibrary(int kind, boolean flag) {
    }
}
