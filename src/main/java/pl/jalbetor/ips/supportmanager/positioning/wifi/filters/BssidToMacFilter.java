/*
 * Rewrites a Wi-Fi scan so each entry carries the venue's MAC for its BSSID, and drops the entries
 * that the venue's BssidMapper cannot map.
 */
package pl.jalbetor.ips.supportmanager.positioning.wifi.filters;

import java.util.ArrayList;
import java.util.List;

import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.pack.utils.MacUtils;
import pl.jalbetor.ips.supportmanager.positioning.wifi.BssidMapper;
import pl.jalbetor.lib.device.wifi.WifiScanResult;
import pl.jalbetor.lib.device.wifi.WifiScannerResult;

public class BssidToMacFilter implements WifiScannerResultFilter {

    BssidMapper bssidMapper;

    public BssidToMacFilter(Venue venue) {
        bssidMapper = new BssidMapper(venue);
    }

    @Override
    public WifiScannerResult filter(WifiScannerResult result) {
        List<WifiScanResult> filteredList = new ArrayList<>();

        for (WifiScanResult wifiScanResult : result.getWifiScanResults()) {
            // Colons are stripped before the lookup. A null MAC means the venue has no mapping for
            // this access point, and the entry is left out.
            String bssid = MacUtils.removeColons(wifiScanResult.getBssid());
            String mac = bssidMapper.getMac(bssid);
            if (mac != null) {
                // The mapped MAC takes the BSSID's place, and the SSID, frequency, timestamp and
                // level are carried over unchanged.
                WifiScanResult filteredWifiScanResult = new WifiScanResult(
                    mac,
                    wifiScanResult.getSsid(),
                    wifiScanResult.getFrequency(),
                    wifiScanResult.getTimestamp(),
                    wifiScanResult.getLevel());
                filteredList.add(filteredWifiScanResult);
            }
        }

        // The outer scan timestamp and status are kept even when every entry was dropped.
        WifiScannerResult filteredWifiScannerResult = new WifiScannerResult(
            filteredList,
            result.getTimestamp(),
            result.getScanStatus());

        return filteredWifiScannerResult;
    }
}
