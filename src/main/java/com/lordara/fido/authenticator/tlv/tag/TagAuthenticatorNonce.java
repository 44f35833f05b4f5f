/*
 * Wraps authenticator nonce bytes in a UAF1TLV tagged with TAG_AUTHENTICATOR_NONCE; this class
 * does not check their length.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagAuthenticatorNonce extends UAF1TLV
{
	public TagAuthenticatorNonce(byte[] authNonce)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_AUTHENTICATOR_NONCE.id);
		this.value = new UAFValue(authNonce);
	}
}
