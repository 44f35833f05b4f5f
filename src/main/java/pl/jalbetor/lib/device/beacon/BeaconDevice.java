/*
 * Fixed identity of a beacon: address, name and transmit power, with an id derived from the
 * address alone.
 */
package pl.jalbetor.lib.device.beacon;

public class BeaconDevice {
    private final String mBssid;
    private final String mSsid;
    private final double mTransmitPower;

    public BeaconDevice(String bssid, String ssid, double transmitPower) {
        this.mBssid = bssid;
        this.mSsid = ssid;
        this.mTransmitPower = transmitPower;
    }

    /**
     * The id drops every colon from the address, e.g. "AA:BB:CC" becomes "AABBCC"; name and power
     * do not affect it.
     */
    public static String getBeaconId(String bssid, String ssid, double transmitPower) {
        return bssid.replaceAll(":", "");
    }

    public String getBeaconId() {
        return getBeaconId(mBssid, mSsid, mTransmitPower);
    }

    /**
     * Address-only form with an empty name and zero transmit power.
     */
    public BeaconDevice(String bssid) {
        this.mBssid = bssid;
        this.mSsid = "";
        this.mTransmitPower = 0;
    }

    public String getAddress() {
        return mBssid;
    }

    public String getName() {
        return mSsid;
    }

    public double getTransmitPower() {
        return mTransmitPower;
    }

    @Override
    public String toString() {
        return BeaconDevice.class.getSimpleName() + "[" + mBssid + ", " + mSsid + ", " + mTransmitPower + "]";
    }
}
