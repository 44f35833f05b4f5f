/*
 * Describes one set of authenticator properties, which Policy lists as accepted or disallowed;
 * Gson maps each field to the JSON key of the same name. Array fields stay null when their key is
 * absent. The number fields are primitives: Gson leaves them at 0 when the key is missing and
 * always writes them out. So a criterion that was never set can't be told apart from one set to 0.
 */
package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class MatchCriteria {
    /**
     * Every array field is null when its JSON key is absent or null; an empty JSON array gives a
     * zero-length array instead.
     */
    private String[] aaid;
    private String[] vendorID;
    private String[] keyIDs;
    /**
     * userVerification and attachmentHint are held as long, so 64-bit values survive a round trip;
     * the short fields only hold values up to 32767.
     */
    private long userVerification;
    private short keyProtection;
    private short matcherProtection;
    private long attachmentHint;
    private short tcDisplay;
    /**
     * Gson reads each JSON number of these arrays into one short element.
     */
    private short[] authenticationAlgorithms;
    private String[] assertionSchemes;
    private short[] attestationTypes;
    private short authenticatorVersion;

    public MatchCriteria() {
    }

    /**
     * Each getter returns the stored array itself rather than a copy, and each setter keeps the
     * caller's array, so later edits on either side change this criterion.
     */
    public String[] getAaid() {
        return aaid;
    }

    public void setAaid(String[] aaid) {
        this.aaid = aaid;
    }

    public String[] getVendorID() {
        return vendorID;
    }

    public void setVendorID(String[] vendorID) {
        this.vendorID = vendorID;
    }

    public String[] getKeyIDs() {
        return keyIDs;
    }

    public void setKeyIDs(String[] keyIDs) {
        this.keyIDs = keyIDs;
    }

    public long getUserVerification() {
        return userVerification;
    }

    public void setUserVerification(long userVerification) {
        this.userVerification = userVerification;
    }

    public short getKeyProtection() {
        return keyProtection;
    }

    public void setKeyProtection(short keyProtection) {
        this.keyProtection = keyProtection;
    }

    public short getMatcherProtection() {
        return matcherProtection;
    }

    public void setMatcherProtection(short matcherProtection) {
        this.matcherProtection = matcherProtection;
    }

    public long getAttachmentHint() {
        return attachmentHint;
    }

    public void setAttachmentHint(long attachmentHint) {
        this.attachmentHint = attachmentHint;
    }

    public short getTcDisplay() {
        return tcDisplay;
    }

    public void setTcDisplay(short tcDisplay) {
        this.tcDisplay = tcDisplay;
    }

    public short[] getAuthenticationAlgorithms() {
        return authenticationAlgorithms;
    }

    public void setAuthenticationAlgorithms(short[] authenticationAlgorithms) {
        this.authenticationAlgorithms = authenticationAlgorithms;
    }

    public String[] getAssertionSchemes() {
        return assertionSchemes;
    }

    public void setAssertionSchemes(String[] assertionSchemes) {
        this.assertionSchemes = assertionSchemes;
    }

    public short[] getAttestationTypes() {
        return attestationTypes;
    }

    public void setAttestationTypes(short[] attestationTypes) {
        this.attestationTypes = attestationTypes;
    }

    public short getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public void setAuthenticatorVersion(short authenticatorVersion) {
        this.authenticatorVersion = authenticatorVersion;
    }
}
