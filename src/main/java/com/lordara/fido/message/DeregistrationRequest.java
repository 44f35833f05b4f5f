package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class DeregistrationRequest {
    private OperationHeader header;
    private DeregisterAuthenticator[] authenticators;

    public DeregistrationRequest() {
    }

    public OperationHeader getHeader() {
        return header;
    }

    public void setHeader(OperationHeader header) {
        this.header = header;
    }

    public DeregisterAuthenticator[] getAuthenticators() {
        return authenticators;
    }

    public void setAuthenticators(DeregisterAuthenticator[] authenticators) {
        this.authenticators = authenticators;
    }
}
