// Stand-in for an obfuscated AndroidX loader class (not served under this name): only the members this project's library fragments use.
package C0;

import app.loader.LoaderInfo;
import java.util.concurrent.Semaphore;

public abstract class d_2 {
    public LoaderInfo a;
    public boolean b, c, d, e;
    public final Semaphore i = new Semaphore(0);

    public abstract void a();

    public abstract void c();
}
