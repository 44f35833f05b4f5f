/*
 * Factory for beacon scanners: the caller passes a scan rate, a filter and a listener whose
 * callbacks take scan-start events and scan results.
 */
package pl.jalbetor.lib.device.beacon;

public interface BeaconScannerProvider {
    public enum BeaconStatus {
        NEVER_SCANNED,
        DISABLED,
        NO_BEACONS,
        OK
    }
    BeaconScanner getBeaconScanner(int scanRate, BeaconScanFilter bleScanFilter, BeaconListener listener);

    public interface BeaconListener {
        void onBeaconScanReady(BeaconScannerResult result);
        void onBeaconScanStart(BeaconScanStart timestamp);
    }
}
