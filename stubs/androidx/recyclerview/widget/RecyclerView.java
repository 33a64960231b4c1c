// Stand-in for AndroidX RecyclerView with its obfuscated member (that member is not served): only the members this project's library fragments use.
package androidx.recyclerview.widget;

import app.recycler.ItemAnimation;

public class RecyclerView {
    public ItemAnimation K;
}
