/*
 * Nests a user name TLV followed by a key handle TLV, in that order, as the two children of a
 * TAG_USERNAME_AND_KEYHANDLE TLV.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagUserNameAndKeyHandle extends UAF1TLV
{
	public TagUserNameAndKeyHandle(byte[] userName, byte[] keyHandle)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_USERNAME_AND_KEYHANDLE.id);
		this.value = new UAFValue(new UAF1TLV[]{new TagUserName(userName),
								  new TagKeyHandle(keyHandle)});
	}
}
