/*
 * Nests one registration or authentication assertion as the sole child of a
 * TAG_AUTHENTICATOR_ASSERTION TLV; the two constructors set the same tag and differ only in the
 * assertion type they accept.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;
import com.lordara.fido.authenticator.tlv.structure.AuthAssertion;
import com.lordara.fido.authenticator.tlv.structure.RegAssertion;

public class TagAuthenticatorAssertion extends UAF1TLV
{
	public TagAuthenticatorAssertion(RegAssertion assertion)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_AUTHENTICATOR_ASSERTION.id);
		// The assertion goes in a one-element UAF1TLV array, so the value holds a nested TLV
		// rather than raw bytes.
		this.value = new UAFValue(new UAF1TLV[]{assertion});
	}
	
	public TagAuthenticatorAssertion(AuthAssertion assertion)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_AUTHENTICATOR_ASSERTION.id);
		this.value = new UAFValue(new UAF1TLV[]{assertion});
	}
}
