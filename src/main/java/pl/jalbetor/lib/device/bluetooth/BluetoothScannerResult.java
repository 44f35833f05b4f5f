/*
 * Immutable record of one Bluetooth scanner report: a status plus an optional device address, name
 * and two class numbers, stamped with a time in which Long.MIN_VALUE means unknown. Status-only
 * results carry a null address, and toString uses that null to leave out the device part.
 */
package pl.jalbetor.lib.device.bluetooth;

import pl.jalbetor.lib.device.Timestamped;

/**
 * Stores result of Bluetooth scanner.
 */
public class BluetoothScannerResult implements Timestamped {

    public enum BluetoothStatus {
        NO_BLUETOOTH, DISABLED, NO_SCAN, NEVER_SCANNED,
        SCAN_SCHEDULED, SCAN_CAN_NOT_BE_SCHEDULED,
        DISCOVERY_STARTED, DISCOVERY_FINISHED,
        STATE_OFF, STATE_ON, TURNING_OFF, TURNING_ON, NO_DEVICE,
        OK
    }

    private final String mAddress;
    private final int mDeviceClass;
    private final int mMajorDeviceClass;
    private final String mName;
    private final BluetoothStatus mStatus;
    private final long mTimestamp;

    /**
     * Creates a result carrying only a status, without device data.
     */
    public BluetoothScannerResult(final long timestamp, final BluetoothStatus status) {
        // Null address and name and zero classes, so toString prints only time and status, e.g.
        // BluetoothScannerResult:100:NO_DEVICE.
        this(timestamp, status, null, null, 0, 0);
    }

    /**
     * Creates scanner result with the given status and device data.
     */
    public BluetoothScannerResult(final long timestamp, final BluetoothStatus status,
            final String address, final String name, final int majorClass, final int classType) {
        mTimestamp = timestamp;
        mStatus = status;
        mAddress = address;
        mName = name;
        // The major class comes before the class type in the argument list; both are ints, so
        // swapping them goes unnoticed.
        mMajorDeviceClass = majorClass;
        mDeviceClass = classType;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getDeviceClass() {
        return mDeviceClass;
    }

    public int getMajorDeviceClass() {
        return mMajorDeviceClass;
    }

    public String getName() {
        return mName;
    }

    public BluetoothStatus getStatus() {
        return mStatus;
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public boolean isKnownTimestamp() {
        return mTimestamp != Long.MIN_VALUE;
    }

    @Override
    public String toString() {
        // With an address set, output looks like BluetoothScannerResult:100:OK(aa:bb, phone, 1,
        // 2), with the major class printed before the class.
        return BluetoothScannerResult.class.getSimpleName() + ':' + mTimestamp + ':' + mStatus +
                (mAddress == null ? "" : '(' + mAddress + ", " + mName + ", " + mMajorDeviceClass + ", " +
                mDeviceClass + ')');
    }

}
