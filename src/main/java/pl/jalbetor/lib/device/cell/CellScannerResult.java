/*
 * Immutable record of one cell scan: a status, a timestamp, and either a collection of CellInfo
 * objects or flat numeric fields (cid, lac, psc, base-station values and signal strength). Each
 * constructor fills only its own subset and sets the rest to zero or null, so a zero can mean
 * either unset or a real zero. Lombok's @EqualsAndHashCode generates equality and hashing from all
 * its fields.
 */
package pl.jalbetor.lib.device.cell;

import lombok.EqualsAndHashCode;
import pl.jalbetor.lib.device.Timestamped;

/**
 * Stores result of cell scanner. Cell scanner can return one of {@code CellStatus} status. If the status is "OK" then
 * it can optionally contain one or more {@code CellInfo} objects.
 */
@EqualsAndHashCode()
public class CellScannerResult implements Timestamped {

    public enum CellStatus {
        NO_GSM, DISABLED, OK
    }

    private final CellStatus mStatus;
    private final long mTimestamp;

    /**
     * Set only by the Iterable constructor; every other constructor leaves it null.
     */
    private final Iterable<CellInfo> mCellInfos;
    // top level info
    private final int mCid;
    private final int mLac;
    private final int mPsc;
    // cdma specific
    private final int mBaseStationId;
    private final int mNetworkId;
    private final int mSystemId;
    private final int mBaseStationLatitude;
    private final int mBaseStationLongitude;
    // signal strength
    private final int mGsmSignalStrength;

    /**
     * Cell scanner result carrying only the given status.
     */
    public CellScannerResult(final long timestamp, final CellStatus status) {
        // Any status is accepted here, OK included, with all numeric fields zero and no CellInfo
        // collection.
        mTimestamp = timestamp;
        mStatus = status;
        mCellInfos = null;
        mCid = 0;
        mLac = 0;
        mPsc = 0;
        mBaseStationId = 0;
        mNetworkId = 0;
        mSystemId = 0;
        mBaseStationLatitude = 0;
        mBaseStationLongitude = 0;
        mGsmSignalStrength = 0;
    }

    /**
     * Creates cell scanner result with one or more objects of {@code CellInfo}.
     */
    public CellScannerResult(final long timestamp, final Iterable<CellInfo> cellInfos) {
        mTimestamp = timestamp;
        // Status is forced to OK; the given collection is stored as passed, and a null one is
        // accepted.
        mStatus = CellStatus.OK;
        mCellInfos = cellInfos;
        mCid = 0;
        mLac = 0;
        mPsc = 0;
        mBaseStationId = 0;
        mNetworkId = 0;
        mSystemId = 0;
        mBaseStationLatitude = 0;
        mBaseStationLongitude = 0;
        mGsmSignalStrength = 0;
    }

    /**
     * Simple scanner result without additional {@code CellInfo} objects.
     */
    public CellScannerResult(final long timestamp, final int cid, final int lac, final int psc) {
        // Delegates to the full constructor, leaving base-station fields and signal strength at
        // zero.
        this(timestamp, cid, lac, psc, 0, 0, 0, 0, 0, 0);
    }

    /**
     * Fills only the base-station fields; cid, lac, psc and signal strength stay zero.
     */
    public CellScannerResult(final long timestamp, final int baseStationId, final int networkId, final int systemId,
            final int baseStationLatitude, final int baseStationLongitude) {
        this(timestamp, 0, 0, 0, baseStationId, networkId, systemId, baseStationLatitude, baseStationLongitude, 0);
    }

    /**
     * Signal strength only; an int second argument picks this overload rather than the status one,
     * so (t, 20) stores strength 20 with status OK.
     */
    public CellScannerResult(final long timestamp, final int gsmSignalStrength) {
        this(timestamp, 0, 0, 0, 0, 0, 0, 0, 0, gsmSignalStrength);
    }

    /**
     * Simple scanner result with additional information.
     */
    public CellScannerResult(final long timestamp, final int cid, final int lac, final int psc, final int baseStationId,
            final int networkId, final int systemId, final int baseStationLatitude, final int baseStationLongitude,
            final int gsmSignalStrength) {
        // Status is always OK here, whatever the field values.
        mTimestamp = timestamp;
        mStatus = CellStatus.OK;
        mCellInfos = null;
        mCid = cid;
        mLac = lac;
        mPsc = psc;
        mBaseStationId = baseStationId;
        mNetworkId = networkId;
        mSystemId = systemId;
        mBaseStationLatitude = baseStationLatitude;
        mBaseStationLongitude = baseStationLongitude;
        mGsmSignalStrength = gsmSignalStrength;
    }

    public int getBaseStationId() {
        return mBaseStationId;
    }

    public int getBaseStationLatitude() {
        return mBaseStationLatitude;
    }

    public int getBaseStationLongitude() {
        return mBaseStationLongitude;
    }

    public int getCid() {
        return mCid;
    }

    public int getGsmSignalStrength() {
        return mGsmSignalStrength;
    }

    public int getLac() {
        return mLac;
    }

    public int getNetworkId() {
        return mNetworkId;
    }

    public int getPsc() {
        return mPsc;
    }

    public CellStatus getStatus() {
        return mStatus;
    }

    public int getSystemId() {
        return mSystemId;
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public boolean isKnownTimestamp() {
        // Reports true even when the timestamp is Long.MIN_VALUE, unlike the BLE and Bluetooth
        // results.
        return true;
    }

    @Override
    public String toString() {
        // Prints only status and cid, lac and psc, e.g. CellScannerResult:100:OK:1:2:3;
        // base-station fields and signal strength are left out.
        return CellScannerResult.class.getSimpleName() + ':' + mTimestamp + ':' + mStatus + ':' +
                mCid + ':' + mLac + ':' + mPsc;
    }

}
