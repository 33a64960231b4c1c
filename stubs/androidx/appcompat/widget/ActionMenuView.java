// Stand-in for AndroidX appcompat ActionMenuView with its obfuscated member (that member is not served): only the members this project's library fragments use.
package androidx.appcompat.widget;

import app.widget.OverflowMenuPresenter;

public class ActionMenuView {
    public OverflowMenuPresenter z;
}
