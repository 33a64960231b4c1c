// Stand-in for a renamed AndroidX RecyclerView item animator base (not served under this name): only the members this project's library fragments use.
package app.recycler;

public abstract class ItemAnimation {
}
