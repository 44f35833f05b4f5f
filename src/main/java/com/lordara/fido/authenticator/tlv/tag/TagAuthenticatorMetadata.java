/*
 * Holds authenticator metadata fields and encodes them once, at construction, into a fixed 15-byte
 * little-endian value under TAG_AUTHENTICATOR_METADATA.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TagAuthenticatorMetadata extends UAF1TLV
{
	public final short assertionScheme;
	public final byte authenticationAlgorithm;
	/**
	 * Unlike the other fields this is not final, but value is built once in the constructor, so a
	 * later change reaches the encoded bytes only if toByteArray is called again.
	 */
	public int userVerification;
	public final short keyProtection;
	public final short matcherProtection;
	public final short cryptoStrength;
	public final short attachmentHint;
	
	public TagAuthenticatorMetadata(short assertionScheme, 
									byte authenticationAlgorithm,
									int userVerification,
									short keyProtection,
									short matcherProtection,
									short cryptoStrength,
									short attachmentHint)
	{
		this.assertionScheme = assertionScheme;
		this.authenticationAlgorithm = authenticationAlgorithm;
		this.userVerification = userVerification;
		this.keyProtection = keyProtection;
		this.matcherProtection = matcherProtection;
		this.cryptoStrength = cryptoStrength;
		this.attachmentHint = attachmentHint;

		this.tag = new UAFTag((short) TagsEnum.TAG_AUTHENTICATOR_METADATA.id);
		// toByteArray reads the fields, so it must run after all of them are assigned above.
		this.value = new UAFValue(toByteArray());
	}
	
	/**
	 * Packs 2 bytes of scheme, 1 of algorithm, 4 of user verification, then four 2-byte fields:
	 * 2+1+4+8 = 15 bytes, little-endian.
	 */
	public byte[] toByteArray()
	{
		byte[] result = new byte[15];
		ByteBuffer buffer = ByteBuffer.wrap(result);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort(assertionScheme);
		buffer.put(authenticationAlgorithm);
		buffer.putInt(userVerification);
		buffer.putShort(keyProtection);
		buffer.putShort(matcherProtection);
		buffer.putShort(cryptoStrength);
		buffer.putShort(attachmentHint);
		
		return result;
	}
}
