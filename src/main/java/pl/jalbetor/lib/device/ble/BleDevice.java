/*
 * Holds a device's address, name and numeric type, and builds an id from address and type that the
 * one-string constructor parses back.
 */
package pl.jalbetor.lib.device.ble;

/**
 * Represents BLE device.
 */
public class BleDevice {

    private final String mBssid;
    private final int mDeviceType;
    private final String mSsid;

    public BleDevice(final String bssid, final String ssid, final int deviceType) {
        mBssid = bssid;
        mSsid = ssid;
        mDeviceType = deviceType;
    }

    /**
     * Parses an id of the form address_type, split at the first underscore, and leaves the name
     * empty; an id with no underscore or with a non-numeric type throws.
     */
    public BleDevice(final String bleId) {
        final int delim = bleId.indexOf('_');
        mBssid = bleId.substring(0, delim);
        mSsid = "";
        mDeviceType = Integer.parseInt(bleId.substring(delim + 1));
    }

    /**
     * Drops colons and lowercases the address, so "AA:BB:CC" with type 3 becomes "aabbcc_3"; the
     * name plays no part, so devices that differ only by name share an id.
     */
    public static String getBleId(final String bssid, final String ssid, final int deviceType) {
        return bssid.replaceAll(":", "").toLowerCase() + '_' + deviceType;
    }

    public String getAddress() {
        return mBssid;
    }

    public String getBleId() {
        return getBleId(mBssid, mSsid, mDeviceType);
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getName() {
        return mSsid;
    }

    @Override
    public String toString() {
        return BleDevice.class.getSimpleName() + '[' + mBssid + ", " + mSsid + ", " + mDeviceType + ']';
    }

}
