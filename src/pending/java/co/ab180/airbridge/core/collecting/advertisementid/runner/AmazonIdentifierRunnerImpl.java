/*
 * Reads an advertising identifier from Android secure settings through the stored Context. It
 * returns an IdentifierInfoDto, or null when tracking is limited, the value is not a UUID, or any
 * read throws. close does nothing, since the runner holds only the Context.
 */
package co.ab180.airbridge.core.collecting.advertisementid.runner;

import android.provider.Settings;

import co.ab180.airbridge.core.common.extension.StringExtensionKt;

import kotlin.coroutines.Continuation;

public final class AmazonIdentifierRunnerImpl implements AmazonIdentifierRunner {
    private final android.content.Context context;

    public AmazonIdentifierRunnerImpl(android.content.Context context) {
        this.context = context;
    }

    @Override
    public void close() {
    }

    public final String getTag() {
        return "AmazonIdentifier";
    }

    @Override
    public Object request(Continuation continuation) {
        try {
            android.content.ContentResolver contentResolver = context.getContentResolver();

            // getInt without a default throws when the setting is absent, and the catch turns that
            // into null. Only a stored value of 0 goes on to read the identifier.
            if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 0) {
                String advertisingId = Settings.Secure.getString(contentResolver, "advertising_id");

                // The UUID check rejects a malformed value, so only a well-formed identifier is
                // wrapped, with false as the second argument.
                if (StringExtensionKt.isUUID(advertisingId)) {
                    return new co.ab180.airbridge.core.collecting.advertisementid.dto.IdentifierInfoDto(advertisingId, false);
                }

                return null;
            }

            return null;
        } catch (Throwable e) {
            return null;
        }
    }
}
