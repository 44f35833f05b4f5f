/*
 * Turns raw Wi-Fi readings into AccessPoint objects limited to the venue's access points. The
 * constructor collects every venue MAC once; convert keeps readings whose BSSID is in that set and
 * wraps each in a new enabled key_ap AccessPoint with the BSSID as MAC and name and the reading's
 * strength as RSSI.
 */
package com.samsung.deploy.ips_common.floordetector;

import com.samsung.deploy.ips_common.data.Rssi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Venue;

public class RssiListToAccessPointListConverter {
    Set<String> macs;

    public RssiListToAccessPointListConverter(Venue venue) {
        macs = new HashSet<String>();
        Map<AccessPoint,Long> apMap = venue.getAllAccessPoints();
        for (Map.Entry<AccessPoint,Long> entry : apMap.entrySet()) {
            macs.add(entry.getKey().getMac());
        }
    }

    /**
     * Keeps input order and duplicate readings; an empty list or one with no known BSSID gives an
     * empty list.
     */
    public ArrayList<AccessPoint> convert(List<Rssi> rssiList){
        ArrayList<AccessPoint> result = new ArrayList<AccessPoint>();
        for (Rssi path : rssiList){
            String bssid = path.getBssid();
            if(macs.contains(bssid)){
                Integer strength = path.getStrength();
                AccessPoint dummyAp = new AccessPoint();
                dummyAp.setMac(bssid);
                dummyAp.setBssids(new ArrayList<>());
                dummyAp.setRssi(strength);
                dummyAp.setName(bssid);
                dummyAp.setEnabled(true);

                dummyAp.setType(AccessPoint.TYPE.key_ap);
                result.add(dummyAp);
            }
        }
        return result;
    }
}
