/*
 * Builds the registration command as a container TLV with six children in fixed order:
 * authenticator index, app ID, final challenge, user name, attestation type and key handle access
 * token. No argument is checked or skipped here, unlike the optional children of the sign command,
 * so every child is always added.
 */
package com.lordara.fido.authenticator.tlv.structure;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;
import com.lordara.fido.authenticator.tlv.tag.TagAppID;
import com.lordara.fido.authenticator.tlv.tag.TagAttestationType;
import com.lordara.fido.authenticator.tlv.tag.TagAuthenticatorIndex;
import com.lordara.fido.authenticator.tlv.tag.TagFinalChallenge;
import com.lordara.fido.authenticator.tlv.tag.TagKeyHandleAccessToken;
import com.lordara.fido.authenticator.tlv.tag.TagUserName;

public class RegisterCmd extends UAF1TLV {
    public RegisterCmd(byte authenticatorIndex, byte[] appID, byte[] finalChallenge, byte[] username, short attestationType, byte[] keyHandleAccessToken) {
        this.tag = new UAFTag((short) TagsEnum.TAG_UAFV1_REGISTER_CMD.id);
        // The array holds exactly six children, so adding a field means changing its size as well.
        UAF1TLV[] args = new UAF1TLV[6];
        args[0] = new TagAuthenticatorIndex(authenticatorIndex);
        args[1] = new TagAppID(appID);
        args[2] = new TagFinalChallenge(finalChallenge);
        args[3] = new TagUserName(username);
        args[4] = new TagAttestationType(attestationType);
        args[5] = new TagKeyHandleAccessToken(keyHandleAccessToken);
        this.value = new UAFValue(args);
    }
}
