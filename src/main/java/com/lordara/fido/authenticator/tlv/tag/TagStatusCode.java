/*
 * Wraps a 16-bit status code in a TLV tagged TAG_STATUS_CODE; UAFValue's short constructor decides
 * the byte encoding.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagStatusCode extends UAF1TLV
{
	public TagStatusCode(short statusCode)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_STATUS_CODE.id);
		this.value = new UAFValue(statusCode);
	}
}
