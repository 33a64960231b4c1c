// Stand-in for an obfuscated AndroidX lifecycle class (not served under this name): only the members this project's library fragments use.
package androidx.lifecycle;

public abstract class L_2 {
    public abstract void b();
}
