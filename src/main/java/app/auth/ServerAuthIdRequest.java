/*
 * Stores a server client id, hosted domain and nonce, and hands values built from them by h_2.u0,
 * plus a fixed true and 2000, to the l_2 constructor.
 */
package app.auth;

import F.l_2;

import V1.n_2;

import J2.h_2;

public final class ServerAuthIdRequest extends l_2 {
    public final String serverClientId;
    public final String hostedDomain;
    public final String nonce;

    public ServerAuthIdRequest(String serverClientId, String hostedDomain, String nonce) {
        super(h_2.u0(serverClientId, hostedDomain, nonce), h_2.u0(serverClientId, hostedDomain, nonce), true, n_2.h, 2000);
        this.serverClientId = serverClientId;
        this.hostedDomain = hostedDomain;
        this.nonce = nonce;
        // The emptiness check runs only after the super call, so h_2.u0 has already received the
        // empty id before this throws.
        if (serverClientId.length() <= 0) {
            throw new IllegalArgumentException("serverClientId should not be empty");
        }
    }
}
