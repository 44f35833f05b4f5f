/*
 * Builds a lookup from each BSSID to its access point's MAC address, walking every floor of the
 * venue once at construction.
 */
package pl.jalbetor.ips.supportmanager.positioning.wifi;

import java.util.HashMap;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.Venue;

public class BssidMapper {

    HashMap<String, String> map = new HashMap<>();

    public BssidMapper(Venue venue) {
        // Config map {BSSID - MAC}
        for (Floor floor : venue.getFloors()) {
            for (AccessPoint ap : floor.getAccessPoints()) {
                // An access point without BSSIDs maps its own MAC to itself, so lookups by that
                // MAC still succeed.
                if (ap.getBssids() != null && ap.getBssids().size() > 0) {
                    for (AccessPoint.Bssid bssid : ap.getBssids()) {
                        // A BSSID listed under more than one access point keeps the MAC of the
                        // last one visited.
                        map.put(bssid.getBssid(), ap.getMac());
                    }
                } else {
                    map.put(ap.getMac(), ap.getMac());
                }

            }
        }
    }

    /**
     * Returns null for a BSSID that was not in the venue.
     */
    public String getMac(String bssid) {
        return map.get(bssid);
    }
}
