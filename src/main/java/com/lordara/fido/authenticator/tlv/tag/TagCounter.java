/*
 * Represents the counters TLV, either adopting an existing TLV's tag and value or building one
 * from one or two int counters. The parsing constructor reads a 32-bit authentication count and,
 * only if bytes remain, a 32-bit attestation count, discarding both.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.ByteInputStream;
import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;
import com.lordara.fido.authenticator.tlv.UnsignedUtil;

import java.io.IOException;

public class TagCounter extends UAF1TLV
{
	public TagCounter(UAF1TLV tlv) throws IOException
	{
		// The incoming tag is kept as is rather than set to TAG_COUNTERS, and the value object is
		// shared with the source TLV.
		this.tag = tlv.tag;
		this.value = tlv.value;
		
		byte[] value_data = value.toRawData();
		ByteInputStream vin = new ByteInputStream(value_data);
		
		// Authentication Count.
		UnsignedUtil.read_UAFV1_UINT32(vin);
		
		if (vin.available() > 0)
		{
			// Attestation Count.
			UnsignedUtil.read_UAFV1_UINT32(vin);
		}
		
		vin.close();
	}
	
	public TagCounter(int authenticationCounter)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_COUNTERS.id);
		// A one-element array carries only the authentication counter; the two-argument
		// constructor below adds the attestation counter.
		this.value = new UAFValue(new int[]{authenticationCounter});
	}
	
	public TagCounter(int authenticationCounter, int attestationCounter)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_COUNTERS.id);
		this.value = new UAFValue(new int[]{authenticationCounter, attestationCounter});
	}
}
