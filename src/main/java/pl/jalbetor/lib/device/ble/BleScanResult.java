/*
 * Adds a signal level and a timestamp to the device data; Long.MIN_VALUE in the timestamp marks
 * the time as unknown.
 */
package pl.jalbetor.lib.device.ble;

import pl.jalbetor.lib.device.Timestamped;

/**
 * Scan result for BLE.
 */
public class BleScanResult extends BleDevice implements Timestamped {

    private final int mLevel;
    private final long mTimestamp;

    public BleScanResult(
            final String bssid, final String ssid, final int deviceType, final long timestamp, final int level) {
        super(bssid, ssid, deviceType);
        mTimestamp = timestamp;
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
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
        // The base part still names BleDevice, so output looks like BleDevice[aa:bb, name, 3]:-60.
        return super.toString() + ':' + mLevel;
    }

}
