/*
 * Lists the MatchCriteria of a registration request's policy: accepted as an array of arrays,
 * disallowed as a flat array.
 */
package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class Policy {
    /**
     * Gson reads a JSON array of arrays into this two-dimensional field; either field may be null.
     */
    private MatchCriteria[][] accepted;
    private MatchCriteria[] disallowed;

    public Policy() {
    }

    public MatchCriteria[][] getAccepted() {
        return accepted;
    }

    public void setAccepted(MatchCriteria[][] accepted) {
        this.accepted = accepted;
    }

    public MatchCriteria[] getDisallowed() {
        return disallowed;
    }

    public void setDisallowed(MatchCriteria[] disallowed) {
        this.disallowed = disallowed;
    }
}
