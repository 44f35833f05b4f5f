package io.selvedex.sdk.payload;

/** A deferred deep link the collector answered, with its result code. */
public final class DeeplinkData {
    public final String deeplink;
    public final int result;

    public DeeplinkData(String deeplink, int result) {
        this.deeplink = deeplink;
        this.result = result;
    }
}
