/*
 * b() tears down every LoaderInfo in entries and then empties the list. For each entry, in index
 * order, it calls loader.a() and sets c. It then removes the saved observer. It checks that the
 * loader's listener is exactly this LoaderInfo, clears it and resets the loader's flags.
 */
package app.loader;

import C0.d_2;

import H0.E_2;

import Y.M_2;

import androidx.lifecycle.L_2;

import n.k_2;

public class LoaderManager extends L_2 {
    public static final M_2 sharedLock = new M_2(1);
    public final k_2 entries = new k_2();
    public boolean started = false;

    @Override
    public final void b() {
        k_2 list = this.entries;
        int count = list.j;
        for (int index = 0; index < count; index++) {
            LoaderInfo loaderInfo = (LoaderInfo) list.i[index];
            d_2 loader = loaderInfo.loader;
            loader.a();
            loader.c = true;
            // The observer is read before g runs, since this class's g clears data.
            E_2 observer = loaderInfo.data;
            if (observer != null) {
                loaderInfo.g(observer);
            }
            LoaderInfo listener = loader.a;
            if (listener == null) {
                throw new IllegalStateException("No listener register");
            }
            if (listener != loaderInfo) {
                throw new IllegalArgumentException("Attempting to unregister the wrong listener");
            }
            loader.a = null;
            if (observer != null) {
                boolean delivered = observer.i;
            }
            loader.d = true;
            loader.b = false;
            loader.c = false;
            loader.e = false;
        }
        // Slots are nulled before j is reset so the old entries are no longer referenced; if an
        // exception is thrown in the loop above, every entry stays in the list.
        int size = list.j;
        Object[] values = list.i;
        for (int index = 0; index < size; index++) {
            values[index] = null;
        }
        list.j = 0;
    }
}
