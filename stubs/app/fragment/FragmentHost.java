// Stand-in for a renamed AndroidX fragment class (not served under this name): only the members this project's library fragments use.
package app.fragment;

import android.view.View;

public abstract class FragmentHost {
    public View view;

    public abstract Object info();
}
