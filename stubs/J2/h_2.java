// Stand-in for an obfuscated AndroidX helper holder (not served under this name): only the members this project's library fragments use.
package J2;

import android.os.Bundle;

public final class h_2 {
    public static Bundle u0(String serverClientId, String hostedDomain, String nonce) {
        return new Bundle();
    }
}
