package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class GetInfoOut {
    private AuthenticatorInfo[] Authenticators;

    public GetInfoOut() {
    }

    public AuthenticatorInfo[] getAuthenticators() {
        return Authenticators;
    }

    public void setAuthenticators(AuthenticatorInfo[] Authenticators) {
        this.Authenticators = Authenticators;
    }
}
