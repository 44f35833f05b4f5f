/*
 * Maps each BSSID to the single building that has it; a BSSID found in two buildings moves to
 * commonBssids and is never mapped again.
 */
package pl.jalbetor.ips.pack.positioning.building.detection;

import java.util.HashMap;
import java.util.HashSet;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Venue;

public class BuildingDetectionUniqueBssid {

	HashMap<String, Long> bssidToBuildingId = new HashMap<>();

	HashSet<String> commonBssids = new HashSet<>();

	/**
	 * New BSSIDs are staged in possibleNewItems and merged only after the loop, so a BSSID
	 * repeated inside one building is not taken as shared. Example: building 1 with A and B, then
	 * building 2 with B and C, leaves {A:1, C:2} with B common.
	 */
	public void add(Venue building, long buildingId) {
		HashMap<String, Long> possibleNewItems = new HashMap<>();
		for (pl.jalbetor.ips.pack.model.Floor floor : building.getFloors()) {
			for (pl.jalbetor.ips.pack.model.AccessPoint accessPoint : floor.getAccessPoints()) {
				for (AccessPoint.Bssid bssid : accessPoint.getBssids()) {
					if (commonBssids.contains(bssid.getBssid())) {
						continue;
					}
					if (this.bssidToBuildingId.containsKey(bssid.getBssid())) {
						possibleNewItems.remove(bssid.getBssid());
						commonBssids.add(bssid.getBssid());
						bssidToBuildingId.remove(bssid.getBssid());
					} else {
						// add it as possible new item
						possibleNewItems.put(bssid.getBssid(), buildingId);
					}
				}

			}
		}
		bssidToBuildingId.putAll(possibleNewItems);
	}

	public Long detect(String bssid) {
		return this.bssidToBuildingId.get(bssid);
	}
	
    public HashMap<String, Long> getBssidToBuildingId() {
		return bssidToBuildingId;
	}

}
