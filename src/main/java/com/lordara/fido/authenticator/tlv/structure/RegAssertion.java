/*
 * Builds the registration assertion from key registration data followed by an attestation block.
 */
package com.lordara.fido.authenticator.tlv.structure;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class RegAssertion extends UAF1TLV {
    /**
     * These same objects sit in the value array, so changing them alters what toRawData later
     * emits.
     */
    public UAFV1_KRD uafv1Krd;
    public AttestationBasicFull abf;

    public RegAssertion(UAFV1_KRD uafv1Krd, AttestationBasicFull abf) {

        this.uafv1Krd = uafv1Krd;
        this.abf = abf;
        this.tag = new UAFTag((short) TagsEnum.TAG_UAFV1_REG_ASSERTION.id);
        UAF1TLV[] args = new UAF1TLV[2];
        args[0] = uafv1Krd;
        args[1] = abf;
        this.value = new UAFValue(args);
    }
}
