/*
 * Wraps application ID bytes in a UAF1TLV tagged with TAG_APPID cast to short; this class does not
 * check length or content.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagAppID extends UAF1TLV
{
	public TagAppID(byte[] appId)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_APPID.id);
		this.value = new UAFValue(appId);
	}
}
