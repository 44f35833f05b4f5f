/*
 * Holds PNG display characteristics and encodes them once, at construction, into a little-endian
 * value under TAG_TC_DISPLAY_PNG_CHARACTERISTICS, with an optional trailing palette.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TagTCDisplayPngChar extends UAF1TLV
{
	public final int width;
	public final int height;
	public final byte bitDepth;
	public final byte colorType;
	public final byte compressionMethod;
	public final byte filterMethod;
	public final byte interlaceMethod;
	public final byte[] plte;

	public TagTCDisplayPngChar(	int width,
								int height,
								byte bitDepth,
								byte colorType,
								byte compressionMethod,
								byte filterMethod,
								byte interlaceMethod,
								byte[] plte)
	{
		this.width = width;
		this.height = height;
		this.bitDepth = bitDepth;
		this.colorType = colorType;
		this.compressionMethod = compressionMethod; 
		this.filterMethod = filterMethod;
		this.interlaceMethod = interlaceMethod;
		this.plte = plte;
		
		this.tag = new UAFTag((short) TagsEnum.TAG_TC_DISPLAY_PNG_CHARACTERISTICS.id);
		// toByteArray reads every field, so it must follow the assignments; plte is copied into a
		// new array, so later edits to plte do not change value.
		this.value = new UAFValue(toByteArray());
	}
	
	/**
	 * Layout is a 4-byte width, 4-byte height and five one-byte fields, 13 bytes, then plte if
	 * present: a 30-byte plte gives 43 bytes, a null plte gives 13.
	 */
	public byte[] toByteArray()
	{
		byte[] result = null;
		if (plte == null) result = new byte[13];
		else result = new byte[13 + plte.length];
		
		ByteBuffer buffer = ByteBuffer.wrap(result);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		
		buffer.putInt(width);
		buffer.putInt(height);
		buffer.put(bitDepth);
		buffer.put(colorType);
		buffer.put(compressionMethod);
		buffer.put(filterMethod);
		buffer.put(interlaceMethod);
		if (plte != null) buffer.put(plte);
		
		return result;
	}
}
