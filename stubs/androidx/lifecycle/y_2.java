// Stand-in for an obfuscated AndroidX lifecycle class (not served under this name): only the members this project's library fragments use.
package androidx.lifecycle;

public abstract class y_2 {
    public static final Object k = new Object();
    public final Object a = new Object();
    public volatile Object f = k;

    public void h(Object value) {
    }

    public abstract void e();

    public abstract void f();

    public void g(z_2 observer) {
    }

    public void d(r_2 owner, z_2 observer) {
    }
}
