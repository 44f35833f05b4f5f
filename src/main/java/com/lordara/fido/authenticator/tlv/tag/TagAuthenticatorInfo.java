/*
 * Assembles the authenticator information TLV as nested child TLVs in a fixed order: index, AAID,
 * metadata, optional TC content type, optional PNG characteristics, assertion scheme, then
 * attestation type. A null argument skips either optional child, and the others are always added.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

import java.util.ArrayList;
import java.util.List;

public class TagAuthenticatorInfo extends UAF1TLV
{
	public TagAuthenticatorInfo(byte aii, 
								byte[] aaid, 
								TagAuthenticatorMetadata meta, 
								byte[] tcContentTypeData,
								TagTCDisplayPngChar tcDisplayPngCharTlv,
								byte[] assertionScheme,
								short attestationType)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_AUTHENTICATOR_INFO.id);
	
		List<UAF1TLV> value_list = new ArrayList<UAF1TLV>();
		
		value_list.add(new TagAuthenticatorIndex(aii));
		
		value_list.add(new TagAAID(aaid));
		
		// meta is added as given; only the two TC entries below depend on a null check.
		value_list.add(meta);
		
		if (tcContentTypeData != null)
		{
			value_list.add(new TcDisplayContentTypeTag(tcContentTypeData));
		}
		
		if (tcDisplayPngCharTlv != null)
		{
			value_list.add(tcDisplayPngCharTlv);
		}
		
		value_list.add(new AssertionSchemeTag(assertionScheme));
		
		value_list.add(new TagAttestationType(attestationType));
		
		// The list is turned into an exact-size array because UAFValue is built from a UAF1TLV
		// array here; list order becomes the order of the children.
		UAF1TLV[] value_arr = new UAF1TLV[value_list.size()];
		value_arr = value_list.toArray(value_arr);
		
		this.value = new UAFValue(value_arr);
	}
}
