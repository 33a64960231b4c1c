// Stand-in for an obfuscated AndroidX helper holder (not served under this name): only the members this project's library fragments use.
package a;

import android.os.Bundle;

public final class a_2 {
    public static Bundle e0(String serverClientId, String nonce, boolean forceCodeForRefreshToken, boolean autoSelectEnabled) {
        return new Bundle();
    }
}
