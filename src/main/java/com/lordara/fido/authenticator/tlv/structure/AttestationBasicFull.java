/*
 * Builds the basic full attestation block: a container TLV whose value is a signature TLV followed
 * by an attestation certificate TLV, encoded back to back when the block is serialized.
 */
package com.lordara.fido.authenticator.tlv.structure;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;
import com.lordara.fido.authenticator.tlv.tag.TagAttestationCert;
import com.lordara.fido.authenticator.tlv.tag.TagSignature;

public class AttestationBasicFull extends UAF1TLV {

    public AttestationBasicFull(byte[] signature, byte[] attestationCert) {
        this.tag = new UAFTag((short) TagsEnum.TAG_ATTESTATION_BASIC_FULL.id);
        UAF1TLV[] args = new UAF1TLV[2];
        // The signature child comes first, so it is encoded before the certificate.
        args[0] = new TagSignature(signature);
        args[1] = new TagAttestationCert(attestationCert);
        this.value = new UAFValue(args);
    }

}
