package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class AuthenticatorRegistrationAssertion {
    private String assertionScheme;
    private String assertion;

    public AuthenticatorRegistrationAssertion() {
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public String getAssertion() {
        return assertion;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }
}
