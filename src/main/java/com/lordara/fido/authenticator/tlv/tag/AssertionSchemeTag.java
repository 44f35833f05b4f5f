/*
 * Wraps a caller-supplied assertion scheme byte array as a UAF1TLV whose tag is the
 * TAG_ASSERTION_SCHEME id narrowed to a short, passing the array to UAFValue as given.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

/**
 * Assertion Scheme을 나타내는 TLV
 */
public final class AssertionSchemeTag extends UAF1TLV {

	public AssertionSchemeTag(byte[] assertionScheme) {

		this.tag = new UAFTag((short) TagsEnum.TAG_ASSERTION_SCHEME.id);
		this.value = new UAFValue(assertionScheme);
	}
}
