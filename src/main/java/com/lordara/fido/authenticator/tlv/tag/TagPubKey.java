/*
 * Wraps public key bytes in a UAF1TLV tagged with TAG_PUB_KEY; this class does not parse the key
 * encoding.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagPubKey extends UAF1TLV
{
	public TagPubKey(byte[] pubKeyData)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_PUB_KEY.id);
		this.value = new UAFValue(pubKeyData);
	}
}
