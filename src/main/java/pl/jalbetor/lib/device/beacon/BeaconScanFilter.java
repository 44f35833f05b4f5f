/*
 * Scan filter passed to getBeaconScanner; its layout here is null.
 */
package pl.jalbetor.lib.device.beacon;

public class BeaconScanFilter {
    public String getBeaconLayout() {
        return null;
    }
}
