/*
 * Builds the signed-data container that AuthAssertion pairs with a signature; its child list grows
 * by one when a transaction content hash is given.
 */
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
     * Children in fixed order: AAID, assertion info, authenticator nonce, final challenge, the
     * transaction content hash when one is given, key ID, then a counter built from the single
     * counter value.
     */
    public UAFV1_Signed_Data(byte[] aaid, TagAssertionInfo assertionInfo, byte[] authenticatorNonce, byte[] finalChallenge, byte[] transactionContentHash, byte[] keyid, int counter) {
        this.tag = new UAFTag((short) TagsEnum.TAG_UAFV1_SIGNED_DATA.id);
        // Six slots without a hash and seven with one, so every child after the optional slot
        // shifts by one.
        UAF1TLV[] args = new UAF1TLV[transactionContentHash == null ? 6 : 7];
        args[0] = new TagAAID(aaid);
        args[1] = assertionInfo;
        args[2] = new TagAuthenticatorNonce(authenticatorNonce);
        args[3] = new TagFinalChallenge(finalChallenge);
        if (transactionContentHash != null) {
            // The hash gets a plain TLV built in place, with its tag set directly and a byte-array
            // value.
            args[4] = new UAF1TLV();
            args[4].tag = new UAFTag((short) TagsEnum.TAG_TRANSACTION_CONTENT_HASH.id);
            args[4].value = new UAFValue(transactionContentHash);
        }
        // Key ID and counter are indexed from the end so they fit either size: with no hash they
        // land at 4 and 5, and with a hash at 5 and 6, after the hash at 4.
        args[args.length - 2] = new TagKeyID(keyid);
        args[args.length - 1] = new TagCounter(counter);
        this.value = new UAFValue(args);
    }
}
