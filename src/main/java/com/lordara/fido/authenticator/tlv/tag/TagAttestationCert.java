/*
 * Wraps attestation certificate bytes in a UAF1TLV tagged with TAG_ATTESTATION_CERT; this class
 * does not parse or check the certificate.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagAttestationCert extends UAF1TLV
{
	public TagAttestationCert(byte[] attestationCert)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_ATTESTATION_CERT.id);
		this.value = new UAFValue(attestationCert);
	}
}
