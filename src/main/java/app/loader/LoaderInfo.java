/*
 * Ties one d_2 loader to this y_2 subclass. The constructor makes this object the loader's only
 * listener. e() and f() set flags on the loader. g removes an observer and forgets the saved owner
 * and data. reattach removes the saved observer and adds it back with the saved owner. toString
 * builds a short label from identity hashes.
 */
package app.loader;

import C0.d_2;

import H0.E_2;

import androidx.lifecycle.r_2;
import androidx.lifecycle.y_2;
import androidx.lifecycle.z_2;

public final class LoaderInfo extends y_2 {
    public final d_2 loader;
    public r_2 owner;
    public E_2 data;

    public LoaderInfo(d_2 loader) {
        this.loader = loader;
        // A loader takes at most one listener, so a second LoaderInfo for the same loader throws
        // and leaves the first in place.
        if (loader.a != null) {
            throw new IllegalStateException("There is already a listener registered");
        }
        loader.a = this;
    }

    @Override
    public final void e() {
        d_2 loader = this.loader;
        loader.b = true;
        loader.d = false;
        loader.c = false;
        loader.i.drainPermits();
        loader.c();
    }

    @Override
    public final void f() {
        this.loader.b = false;
    }

    @Override
    public final void g(z_2 observer) {
        super.g(observer);
        // Clearing owner and data here makes any later reattach return without doing anything.
        this.owner = null;
        this.data = null;
    }

    // Re-registers the current observer with the current owner.
    public final void reattach() {
        r_2 currentOwner = this.owner;
        E_2 currentObserver = this.data;
        if (currentOwner == null || currentObserver == null) {
            return;
        }
        // super.g is used instead of this class's g, because the override would null owner and
        // data before d could re-add them.
        super.g(currentObserver);
        d(currentOwner, currentObserver);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("LoaderInfo{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" #0 : ");
        Class<?> cls = this.loader.getClass();
        sb.append(cls.getSimpleName());
        sb.append("{");
        sb.append(Integer.toHexString(System.identityHashCode(cls)));
        sb.append("}}");
        return sb.toString();
    }
}
