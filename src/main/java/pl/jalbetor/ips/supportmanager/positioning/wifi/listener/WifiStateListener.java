/*
 * Callback that receives a list of access points and a timestamp when the Wi-Fi state changes.
 */
package pl.jalbetor.ips.supportmanager.positioning.wifi.listener;

import java.util.ArrayList;

import pl.jalbetor.ips.pack.model.AccessPoint;

public interface WifiStateListener {
    void onWifiStateChange(ArrayList<AccessPoint> accessPoints, long timestamp);
}
