/*
 * Wraps raw AAID bytes in a UAF1TLV tagged with the TAG_AAID id cast to short; this class does not
 * alter or check the bytes.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagAAID extends UAF1TLV
{
	public TagAAID(byte[] aaid)
	{
		this.tag = new UAFTag((short)TagsEnum.TAG_AAID.id);
		this.value = new UAFValue(aaid);
	}
}
