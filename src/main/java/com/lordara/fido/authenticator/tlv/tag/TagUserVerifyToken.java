/*
 * Wraps user verification token bytes in a UAF1TLV tagged with TAG_USERVERIFY_TOKEN; this class
 * does not check length or content.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagUserVerifyToken extends UAF1TLV
{
	public TagUserVerifyToken(byte[] userVerifyToken)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_USERVERIFY_TOKEN.id);
		this.value = new UAFValue(userVerifyToken);
	}
}
