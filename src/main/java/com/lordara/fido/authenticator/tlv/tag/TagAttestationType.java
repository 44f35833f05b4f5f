/*
 * Wraps a 16-bit attestation type in a TLV tagged TAG_ATTESTATION_TYPE; UAFValue's short
 * constructor decides the byte encoding of the value.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagAttestationType extends UAF1TLV {

	public TagAttestationType(short attestationType) {
		
		this.tag = new UAFTag((short) TagsEnum.TAG_ATTESTATION_TYPE.id);
		this.value = new UAFValue(attestationType);
	}
	
}
