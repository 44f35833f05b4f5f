package com.lordara.fido.authenticator.process;

import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAFTag;
import com.lordara.fido.authenticator.tlv.UAFValue;
import com.lordara.fido.authenticator.tlv.tag.TagStatusCode;
import com.lordara.fido.utils.Base64;
import com.lordara.fido.utils.Logger;

/** Response to ASM command. */
public final class CommandResponse extends UAF1TLV {
    /**
     * Creates the command response.
     *
     * @param tagId ASM command tag ID
     * @param statusCode status code
     * @param tlvs data
     */
    public CommandResponse(final short tagId, final short statusCode, final UAF1TLV[] tlvs) {
        // The status code is always the first TLV, followed by tlvs in order, so an empty array
        // gives a status-only response. If anything throws, including a null tlvs, tag and value
        // are not assigned here and only a debug log records it.
        try {
            final UAF1TLV[] values = new UAF1TLV[1 + tlvs.length];
            values[0] = new TagStatusCode(statusCode);
            System.arraycopy(tlvs, 0, values, 1, tlvs.length);
            tag = new UAFTag(tagId);
            value = new UAFValue(values);
        } catch (final Exception e) {
            Logger.d("com.lordara.fido.authenticator.process.f", "CommandResponse.Constructor -> CommandResponse "
                    + "데이터 생성 실패[Exception : " + e.getMessage() + "]");
        }
    }

    /**
     * Encodes the raw data as URL-safe Base64.
     *
     * @param response command response
     * @return encoded raw data, or null on failure
     */
    public static String encodeRawData(final CommandResponse response) {
        // Returns null when encoding throws, and callers pass that null straight to
        // onCommandResponse.
        try {
            return Base64.encodeUrl(response.toRawData());
        } catch (final Exception e) {
            Logger.d("com.lordara.fido.authenticator.process.f", "CommandResponse.Constructor -> CommandResponse "
                    + "rawData 생성 실패[Exception : " + e.getMessage() + "]");
            return null;
        }
    }
}
