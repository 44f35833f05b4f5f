/*
 * One element of the UAF registration message, which MessageUtil.getRegistrationRequest parses as
 * a JSON array of these. Each element bundles a header, challenge, username and acceptance policy;
 * any field missing from the JSON stays null.
 */
package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class RegistrationRequest {
    private OperationHeader header;
    private String challenge;
    private String username;
    private Policy policy;

    public RegistrationRequest() {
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Policy getPolicy() {
        return policy;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }
}
