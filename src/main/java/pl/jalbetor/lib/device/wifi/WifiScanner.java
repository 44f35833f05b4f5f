package pl.jalbetor.lib.device.wifi;

import pl.jalbetor.lib.device.Scanner;

/**
 * Scanner of Wi-Fi access points, with an option to stamp results with the scan's mean time.
 */
public interface WifiScanner extends Scanner {
    /**
     * Sets whether scan results should carry the mean timestamp of the scan.
     * @param useMeanTimestamp
     */
    void setUseMeanTimestamp(boolean useMeanTimestamp);

}
