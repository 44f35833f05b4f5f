/*
 * Builds a UAF1TLV for the API version from a single byte, tagged with TAG_API_VERSION; UAFValue's
 * byte constructor decides how that byte is stored.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagApiVersion extends UAF1TLV
{
	public TagApiVersion(byte api_version)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_API_VERSION.id);
		this.value = new UAFValue(api_version);
	}
}
