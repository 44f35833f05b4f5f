/*
 * Immutable event marking when a beacon scan began, holding only its timestamp, which may be
 * UNKNOWN_TIMESTAMP.
 */
package pl.jalbetor.lib.device.beacon;

import pl.jalbetor.lib.device.Timestamped;

public class BeaconScanStart implements Timestamped {
    private final long mTimestamp;

    public BeaconScanStart(long timestamp) {
        this.mTimestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public boolean isKnownTimestamp() {
        return mTimestamp != Timestamped.UNKNOWN_TIMESTAMP;
    }
}
