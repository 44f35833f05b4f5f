/*
 * One beacon scan outcome: the time of the scan, the beacons found and a status. Unlike the other
 * timestamped events here, the list and the status can be replaced after construction through
 * setters, so holders of a shared instance see those changes.
 */
package pl.jalbetor.lib.device.beacon;

import java.util.List;

import pl.jalbetor.lib.device.Timestamped;

public class BeaconScannerResult implements Timestamped {
    private final long mTimestamp;
    private List<Beacon> mResult;
    private BeaconScannerProvider.BeaconStatus mStatus = BeaconScannerProvider.BeaconStatus.NO_BEACONS;

    public BeaconScannerResult(long timestamp, List<Beacon> result) {
        // Status follows the list: null or empty gives NO_BEACONS, and one or more beacons gives
        // OK.
        this(timestamp, result, result == null || result.size() <= 0 ? BeaconScannerProvider.BeaconStatus.NO_BEACONS : BeaconScannerProvider.BeaconStatus.OK);
    }

    /**
     * An explicit status is stored as given, without checking it against the list.
     */
    public BeaconScannerResult(long timestamp, List<Beacon> result, BeaconScannerProvider.BeaconStatus status) {
        this.mTimestamp = timestamp;
        this.mResult = result;
        this.mStatus = status;
    }

    public List<Beacon> getResult() {
        return mResult;
    }

    public BeaconScannerProvider.BeaconStatus getStatus() {
        return mStatus;
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public boolean isKnownTimestamp() {
        return this.mTimestamp != Timestamped.UNKNOWN_TIMESTAMP;
    }

    public void setResult(List<Beacon> result) {
        this.mResult = result;
    }

    public void setStatus(BeaconScannerProvider.BeaconStatus status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        // An empty result with an unknown time renders as BeaconScannerResult[time=unknown,
        // status=NO_BEACONS,]; each beacon follows the comma, preceded by a space.
        StringBuilder string = new StringBuilder();
        string.append(BeaconScannerResult.class.getSimpleName()).append("[").append("time=");

        if (isKnownTimestamp()) {
            string.append(mTimestamp);
        } else {
            string.append("unknown");
        }

        string.append(", status=").append(mStatus).append(",");

        if (mResult != null) {
            for (Beacon beacon : mResult) {
                string.append(" ").append(beacon.toString());
            }
        }

        return string.append("]").toString();
    }
}
