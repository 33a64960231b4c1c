// Stand-in for an obfuscated AndroidX loader observer (not served under this name): only the members this project's library fragments use.
package H0;

import androidx.lifecycle.z_2;

public class E_2 implements z_2 {
    public boolean i;
}
