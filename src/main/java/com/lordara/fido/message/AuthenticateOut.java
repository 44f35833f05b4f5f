package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class AuthenticateOut {
    private String assertion;
    private String assertionScheme;

    public AuthenticateOut() {
    }

    public String getAssertion() {
        return assertion;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }
}
