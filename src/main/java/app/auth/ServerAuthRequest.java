/*
 * Stores a server client id, nonce and two flags, and hands values built from all four by a_2.e0
 * to the l_2 constructor; it rejects an empty client id.
 */
package app.auth;

import F.l_2;

import V1.n_2;

import a.a_2;

public final class ServerAuthRequest extends l_2 {
    public final boolean forceCodeForRefreshToken;
    public final String serverClientId;
    public final String nonce;
    public final boolean autoSelectEnabled;

    public ServerAuthRequest(String serverClientId, String nonce, boolean forceCodeForRefreshToken, boolean autoSelectEnabled) {
        // autoSelectEnabled goes both into a_2.e0 and straight into the third l_2 argument, where
        // ServerAuthIdRequest passes a fixed true; the last argument is 500 here.
        super(a_2.e0(serverClientId, nonce, forceCodeForRefreshToken, autoSelectEnabled), a_2.e0(serverClientId, nonce, forceCodeForRefreshToken, autoSelectEnabled), autoSelectEnabled, n_2.h, 500);
        this.serverClientId = serverClientId;
        this.nonce = nonce;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.autoSelectEnabled = autoSelectEnabled;
        // Like ServerAuthIdRequest, the check follows the super call, so a_2.e0 has already seen
        // the empty id.
        if (serverClientId.length() <= 0) {
            throw new IllegalArgumentException("serverClientId should not be empty");
        }
    }
}
