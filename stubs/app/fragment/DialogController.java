// Stand-in for a renamed AndroidX fragment-manager class (not served under this name): only the members this project's library fragments use.
package app.fragment;

public interface DialogController {
    void executePending(boolean allowStateLoss);
}
