/*
 * Wraps key handle bytes in a UAF1TLV tagged with TAG_KEYHANDLE; this class does not interpret the
 * handle.
 */
package com.lordara.fido.authenticator.tlv.tag;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class TagKeyHandle extends UAF1TLV
{
	public TagKeyHandle(byte[] keyHandle)
	{
		this.tag = new UAFTag((short) TagsEnum.TAG_KEYHANDLE.id);
		this.value = new UAFValue(keyHandle);
	}
}
