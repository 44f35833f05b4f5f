/*
 * Builds the assertion-info TLV either from an existing TLV's value or from its separate fields.
 * The layout walked by the parser and written by the field constructor is a 16-bit authenticator
 * version, one mode byte, a 16-bit assertion scheme and an optional 16-bit attestation type, five
 * or seven bytes in all.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.ByteInputStream;
import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;
import com.lordara.fido.authenticator.tlv.UnsignedUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TagAssertionInfo extends UAF1TLV
{
	public TagAssertionInfo(UAF1TLV tlv) throws IOException
	{
		byte[] value_data = tlv.value.toRawData();
		
		this.tag = new UAFTag((short) TagsEnum.TAG_ASSERTION_INFO.id);
		this.value = new UAFValue(value_data);
		
		// The reads below only step through the fields; every value read is discarded, and the
		// stored value stays the raw bytes taken above.
		ByteInputStream v_in = new ByteInputStream(value_data);
		
		// Authenticator Version.
		UnsignedUtil.read_UAFV1_UINT16(v_in);
		
		// AuthenticationMode.
		v_in.readByte();
		
		// Assertion Scheme.
		UnsignedUtil.read_UAFV1_UINT16(v_in);
		
		// Optional Data.
		if (v_in.available() > 0)
		{
			// Attestation Type.
			UnsignedUtil.read_UAFV1_UINT16(v_in);
		}
	}
	
	public TagAssertionInfo(short authenticatorVersion, byte authenticationMode, short assertionScheme, short attestationType)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_ASSERTION_INFO.id);
		
		byte[] value_data = null;
		// A zero attestation type means the field is absent: version 1, mode 1, scheme 2 and type
		// 0 give 5 bytes, while any non-zero type adds two more for 7.
		if (attestationType == 0) value_data = new byte[5];
		else value_data = new byte[7];

		ByteBuffer buffer = ByteBuffer.wrap(value_data);
		// Byte order must be set before the first put, since ByteBuffer defaults to big-endian.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort(authenticatorVersion);
		buffer.put(authenticationMode);
		buffer.putShort(assertionScheme);
		if (attestationType != 0)
		{
			buffer.putShort(attestationType);
		}
		
		this.value = new UAFValue(value_data);
	}
}
