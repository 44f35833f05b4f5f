/*
 * Builds a TLV carrying a single authenticator index byte under TAG_AUTHENTICATOR_INDEX;
 * UAFValue's byte constructor decides how the byte is stored.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagAuthenticatorIndex extends UAF1TLV
{
	public TagAuthenticatorIndex(byte index)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_AUTHENTICATOR_INDEX.id);
		this.value = new UAFValue(index);
	}
}
