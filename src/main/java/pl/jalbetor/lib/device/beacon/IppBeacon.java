/*
 * Beacon sighting that adds the received signal strength to a BeaconDevice identity; toString
 * appends it after a colon.
 */
package pl.jalbetor.lib.device.beacon;

public class IppBeacon extends BeaconDevice implements Beacon {
    private final double mRssi;

    public IppBeacon(String bssid, String ssid, double rssi, double transmitPower) {
        super(bssid, ssid, transmitPower);
        this.mRssi = rssi;
    }

    @Override
    public double getRssi() {
        return mRssi;
    }

    @Override
    public String toString() {
        return super.toString() + ":" + mRssi;
    }
}
