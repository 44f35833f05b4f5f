/*
 * Wraps key handle access token bytes in a UAF1TLV tagged with TAG_KEYHANDLE_ACCESS_TOKEN; this
 * class does not check length or content.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagKeyHandleAccessToken extends UAF1TLV
{
	public TagKeyHandleAccessToken(byte[] keyHandleAccessToken)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_KEYHANDLE_ACCESS_TOKEN.id);
		this.value = new UAFValue(keyHandleAccessToken);
	}
}
