package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class AuthenticationResponse {
    private OperationHeader header;
    private String fcParams;
    private AuthenticatorSignAssertion[] assertions;

    public AuthenticationResponse() {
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

    public AuthenticatorSignAssertion[] getAssertions() {
        return assertions;
    }

    public void setAssertions(AuthenticatorSignAssertion[] assertions) {
        this.assertions = assertions;
    }
}
