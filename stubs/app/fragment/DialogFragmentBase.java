// Stand-in for a renamed AndroidX dialog fragment (not served under this name): only the members this project's library fragments use.
package app.fragment;

import android.app.Dialog;
import android.content.DialogInterface;

public class DialogFragmentBase {
    public Dialog dialog;
    public DialogInterface.OnDismissListener dismissListener;
}
