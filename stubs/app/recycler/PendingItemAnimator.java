// Stand-in for a renamed AndroidX default item animator (not served under this name): only the members this project's library fragments use.
package app.recycler;

import java.util.ArrayList;

public class PendingItemAnimator extends ItemAnimation {
    public final ArrayList pendingRemovals = new ArrayList(), pendingAdditions = new ArrayList(),
            pendingMoves = new ArrayList(), pendingChanges = new ArrayList(),
            additionsList = new ArrayList(), movesList = new ArrayList(), changesList = new ArrayList();
    public long moveDuration, changeDuration;
}
