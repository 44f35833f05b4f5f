/*
 * Wraps trusted confirmation display content type bytes in a UAF1TLV tagged with
 * TAG_TC_DISPLAY_CONTENT_TYPE, passing the array to UAFValue as given.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

/**
 * Trusted Confirmation Display Content Type을 나타내는 TLV 
 */
public final class TcDisplayContentTypeTag extends UAF1TLV {

	public TcDisplayContentTypeTag(byte[] tcDisplayContentType) {

		this.tag = new UAFTag((short) TagsEnum.TAG_TC_DISPLAY_CONTENT_TYPE.id);
		this.value = new UAFValue(tcDisplayContentType);
	}
}
