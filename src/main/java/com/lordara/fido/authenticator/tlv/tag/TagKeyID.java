/*
 * Wraps key ID bytes in a UAF1TLV tagged with TAG_KEYID; this class does not interpret the
 * identifier.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagKeyID extends UAF1TLV
{
	public TagKeyID(byte[] keyid)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_KEYID.id);
		this.value = new UAFValue(keyid);
	}
}
