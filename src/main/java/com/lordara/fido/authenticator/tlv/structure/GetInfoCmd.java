/*
 * Builds the get-info command, a TLV with an empty byte-array value, so its encoding is just the
 * tag and a zero length.
 */
package com.lordara.fido.authenticator.tlv.structure;

import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;

public class GetInfoCmd extends UAF1TLV {
    public GetInfoCmd() {
        this.tag = new UAFTag((short) TagsEnum.TAG_UAFV1_GETINFO_CMD.id);
        this.value = new UAFValue(new byte[0]);
    }
}
