/*
 * Builds the key registration data container with six children in fixed order: AAID, the assertion
 * info TLV passed in, final challenge, key ID, a counter built from the two counter values, and
 * the public key.
 */
package com.lordara.fido.authenticator.tlv.structure;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;
import com.lordara.fido.authenticator.tlv.tag.TagAAID;
import com.lordara.fido.authenticator.tlv.tag.TagAssertionInfo;
import com.lordara.fido.authenticator.tlv.tag.TagCounter;
import com.lordara.fido.authenticator.tlv.tag.TagFinalChallenge;
import com.lordara.fido.authenticator.tlv.tag.TagKeyID;
import com.lordara.fido.authenticator.tlv.tag.TagPubKey;

public class UAFV1_KRD extends UAF1TLV {
    /**
     * The AAID, final challenge and key ID are kept in fields as well as being encoded as
     * children.
     */
    public byte[] aaid;
    public byte[] finalChallenge;
    public byte[] keyid;

    public UAFV1_KRD(byte[] aaid, TagAssertionInfo assertionInfo, byte[] finalChallenge, byte[] keyid, int counterMin, int counterMax, byte[] pubkey) {
        this.aaid = aaid;
        this.finalChallenge = finalChallenge;
        this.keyid = keyid;

        this.tag = new UAFTag((short) TagsEnum.TAG_UAFV1_KRD.id);
        UAF1TLV[] args = new UAF1TLV[6];
        args[0] = new TagAAID(aaid);
        // The assertion info object passed in is placed as given, not rebuilt.
        args[1] = assertionInfo;
        args[2] = new TagFinalChallenge(finalChallenge);
        args[3] = new TagKeyID(keyid);
        args[4] = new TagCounter(counterMin, counterMax);
        args[5] = new TagPubKey(pubkey);
        this.value = new UAFValue(args);
    }
}
