// Stand-in for an obfuscated Kotlin empty-set holder (not served under this name): only the members this project's library fragments use.
package V1;

import java.util.Collections;
import java.util.Set;

public final class n_2 {
    public static final Set h = Collections.emptySet();
}
