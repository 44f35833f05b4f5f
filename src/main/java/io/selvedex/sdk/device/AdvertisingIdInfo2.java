package io.selvedex.sdk.device;

/**
 * advertisingId may be null, empty or all zeros; callers treat each as absent.
 */
public final class AdvertisingIdInfo2 {
    public final String advertisingId;
    public final boolean limitAdTracking;

    public AdvertisingIdInfo2(String adid, boolean limitAdTracking2) {
        this.advertisingId = adid;
        this.limitAdTracking = limitAdTracking2;
    }
}
