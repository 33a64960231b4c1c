// Stand-in for AndroidX StaggeredGridLayoutManager with its obfuscated member (that member is not served): only the members this project's library fragments use.
package androidx.recyclerview.widget;

public abstract class StaggeredGridLayoutManager {
    public abstract boolean J();
}
