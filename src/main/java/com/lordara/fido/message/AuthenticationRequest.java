package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class AuthenticationRequest {
    private OperationHeader header;
    private String challenge;
    private Policy policy;

    public AuthenticationRequest() {
    }

    public OperationHeader getHeader() {
        return header;
    }

    public void setHeader(OperationHeader header) {
        this.header = header;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public Policy getPolicy() {
        return policy;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }
}
