/*
 * Wraps final challenge bytes in a UAF1TLV tagged with TAG_FINAL_CHALLENGE; the bytes are not
 * checked or altered by this class.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagFinalChallenge extends UAF1TLV
{
	public TagFinalChallenge(byte[] finalChallenge)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_FINAL_CHALLENGE.id);
		this.value = new UAFValue(finalChallenge);
	}
}
