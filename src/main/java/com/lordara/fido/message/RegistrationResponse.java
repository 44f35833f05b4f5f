/*
 * Reply to a registration request: the operation header, fcParams and the authenticator
 * registration assertions. MessageUtil.getUAFResponse writes it with Gson's default settings,
 * which leave out fields that are null.
 */
package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class RegistrationResponse {
    private OperationHeader header;
    private String fcParams;
    private AuthenticatorRegistrationAssertion[] assertions;

    public RegistrationResponse() {
    }

    public OperationHeader getHeader() {
        return header;
    }

    public void setHeader(OperationHeader header) {
        this.header = header;
    }

    public String getFcParams() {
        return fcParams;
    }

    public void setFcParams(String fcParams) {
        this.fcParams = fcParams;
    }

    public AuthenticatorRegistrationAssertion[] getAssertions() {
        return assertions;
    }

    public void setAssertions(AuthenticatorRegistrationAssertion[] assertions) {
        this.assertions = assertions;
    }
}
