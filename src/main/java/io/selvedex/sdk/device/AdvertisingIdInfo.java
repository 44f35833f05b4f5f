/*
 * Immutable pair of an advertising id, which may be null, and whether the user has limited ad
 * tracking.
 */
package io.selvedex.sdk.device;

public final class AdvertisingIdInfo {
    public final String advertisingId;
    public final boolean limitAdTracking;

    public AdvertisingIdInfo(String adid, boolean limitAdTracking) {
        this.advertisingId = adid;
        this.limitAdTracking = limitAdTracking;
    }
}
