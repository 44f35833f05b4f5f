package com.lordara.fido.authenticator.tlv.structure;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;
import com.lordara.fido.authenticator.tlv.tag.TagAAID;
import com.lordara.fido.authenticator.tlv.tag.TagAssertionInfo;
import com.lordara.fido.authenticator.tlv.tag.TagAuthenticatorNonce;
import com.lordara.fido.authenticator.tlv.tag.TagCounter;
import com.lordara.fido.authenticator.tlv.tag.TagFinalChallenge;
import com.lordara.fido.authenticator.tlv.tag.TagKeyID;

public class UAFV1_Signed_Data extends UAF1TLV {

    /**
     * Six children in fixed order: AAID, assertion info, authenticator nonce, final challenge, key
     * ID, then a counter built from the single counter value.
     */
    public UAFV1_Signed_Data(byte[] aaid, TagAssertionInfo assertionInfo, byte[] authenticatorNonce, byte[] finalChallenge, byte[] transactionContentHash, byte[] keyid, int counter) {
        this.tag = new UAFTag((short) TagsEnum.TAG_UAFV1_SIGNED_DATA.id);
        UAF1TLV[] args = new UAF1TLV[6];
        args[0] = new TagAAID(aaid);
        args[1] = assertionInfo;
        args[2] = new TagAuthenticatorNonce(authenticatorNonce);
        args[3] = new TagFinalChallenge(finalChallenge);
        args[4] = new TagKeyID(keyid);
        args[5] = new TagCounter(counter);
        this.value = new UAFValue(args);
    }
}
