/*
 * Contract for steps that turn one Wi-Fi scan result into another.
 */
package pl.jalbetor.ips.supportmanager.positioning.wifi.filters;

import pl.jalbetor.lib.device.wifi.WifiScannerResult;

public interface WifiScannerResultFilter {
    WifiScannerResult filter(WifiScannerResult result);
}
