/*
 * Builds the authentication assertion as a container holding the signed-data TLV followed by a
 * signature TLV; the signed data is kept by reference and is encoded as it stands when serialized.
 */
package com.lordara.fido.authenticator.tlv.structure;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;
import com.lordara.fido.authenticator.tlv.tag.TagSignature;

public class AuthAssertion extends UAF1TLV {

    public AuthAssertion(UAFV1_Signed_Data signedData, byte[] signature) {
        this.tag = new UAFTag((short) TagsEnum.TAG_UAFV1_AUTH_ASSERTION.id);
        this.value = new UAFValue(new UAF1TLV[]{signedData, new TagSignature(signature)});
    }
}
