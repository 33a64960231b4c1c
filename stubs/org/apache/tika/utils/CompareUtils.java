// Stand-in for Tika's CompareUtils: only the members this project's library fragments use.
package org.apache.tika.utils;

public final class CompareUtils {
    public static int compareClassName(Object a, Object b) {
        return a.getClass().getName().compareTo(b.getClass().getName());
    }
}
