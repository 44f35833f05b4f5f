/*
 * Builds the sign command as a container TLV whose children keep a fixed order: authenticator
 * index, app ID, final challenge, key handle access token, user verify token, key handle. App ID,
 * user verify token and key handle are optional and are left out when null, so the child count
 * runs from three to six.
 */
package com.lordara.fido.authenticator.tlv.structure;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;
import com.lordara.fido.authenticator.tlv.tag.TagAppID;
import com.lordara.fido.authenticator.tlv.tag.TagAuthenticatorIndex;
import com.lordara.fido.authenticator.tlv.tag.TagFinalChallenge;
import com.lordara.fido.authenticator.tlv.tag.TagKeyHandle;
import com.lordara.fido.authenticator.tlv.tag.TagKeyHandleAccessToken;
import com.lordara.fido.authenticator.tlv.tag.TagUserVerifyToken;

import java.util.ArrayList;

public class SignCmd extends UAF1TLV {

    public SignCmd(byte authenticationIndex, byte[] appID, byte[] finalchallenge, byte[] keyhandleaccesstoken, byte[] userverifytoken, byte[] keyhandle) {
        this.tag = new UAFTag((short) TagsEnum.TAG_UAFV1_SIGN_CMD.id);
        // A list is used because the child count is known only after the null checks.
        ArrayList<UAF1TLV> tmp = new ArrayList<UAF1TLV>();
        tmp.add(new TagAuthenticatorIndex(authenticationIndex));
        if (appID != null)
            tmp.add(new TagAppID(appID));
        tmp.add(new TagFinalChallenge(finalchallenge));
        tmp.add(new TagKeyHandleAccessToken(keyhandleaccesstoken));
        if (userverifytoken != null)
            tmp.add(new TagUserVerifyToken(userverifytoken));
        if (keyhandle != null)
            tmp.add(new TagKeyHandle(keyhandle));
        UAF1TLV[] args = tmp.toArray(new UAF1TLV[tmp.size()]);
        this.value = new UAFValue(args);
    }

}
