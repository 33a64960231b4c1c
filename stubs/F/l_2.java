// Stand-in for an obfuscated AndroidX credentials option class (not served under this name): only the members this project's library fragments use.
package F;

import android.os.Bundle;
import java.util.Set;

public abstract class l_2 {
    public l_2(Bundle requestData, Bundle candidateQueryData, boolean autoSelect, Set allowedProviders, int priority) {
    }
}
