/*
 * Wraps signature bytes in a UAF1TLV tagged with TAG_SIGNATURE; this class does not parse or check
 * the signature.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagSignature extends UAF1TLV
{
	public TagSignature(byte[] sigData)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_SIGNATURE.id);
		this.value = new UAFValue(sigData);
	}
}
