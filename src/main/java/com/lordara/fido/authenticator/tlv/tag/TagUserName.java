/*
 * Wraps user name bytes in a UAF1TLV tagged with TAG_USERNAME; this class does not check the
 * encoding of the name.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagUserName extends UAF1TLV
{
	public TagUserName(byte[] userName)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_USERNAME.id);
		this.value = new UAFValue(userName);
	}
}
