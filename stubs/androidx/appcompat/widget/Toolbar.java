// Stand-in for AndroidX appcompat Toolbar with its obfuscated member (that member is not served): only the members this project's library fragments use.
package androidx.appcompat.widget;

public class Toolbar {
    public ActionMenuView h;
}
