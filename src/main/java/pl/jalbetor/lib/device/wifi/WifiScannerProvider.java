package pl.jalbetor.lib.device.wifi;

/**
 * Creates Wi-Fi scanners and defines their status values and callbacks.
 */
public interface WifiScannerProvider {
    enum WifiStatus {
        /**
         * No scan has been done yet
         */
        NEVER_SCANNED,
        /**
         * Wifi is not available
         */
        NO_WIFI, 
        /**
         * Wifi or scanning is disabled
         */
        DISABLED, 
        /**
         * Scan was not performed
         */
        NO_SCAN, 
        /**
         * Scan succeeded, but with 0 results.
         */
        NO_AP, 
        /**
         * all ok
         */
        OK;
    }

    /**
     * wifiScanChannels chooses the channels for each scan. listener receives scan start and result
     * events.
     */
    WifiScanner getWifiScanner(int advancedScan, WifiScanChannels wifiScanChannels, WifiListener listener);

    /**
     * onWifiScanStart announces the channels before the matching results arrive.
     */
    interface WifiListener {
        /**
         * Called whenever scan result is ready.
         * @param wifiInfo
         */
        void onWifiScan(WifiScannerResult wifiInfo);

        /**
         * Called whenever scan was requested.
         * Also tells which channels will be scanned for the incoming list of scan results.
         * {@link WifiScannerResult}
         * @param timestamp Note the timestamp may slightly differ from timestamp returned with {@link WifiScannerResult}
         */
        void onWifiScanStart(WifiScanStart timestamp);
    }
}
