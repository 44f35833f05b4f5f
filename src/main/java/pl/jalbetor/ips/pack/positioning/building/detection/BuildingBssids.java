package pl.jalbetor.ips.pack.positioning.building.detection;

import java.util.HashSet;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.Venue;

/**
 * Gathers every BSSID string from all access points on all floors of a venue into one set at
 * construction, so later membership checks are a hash lookup and a BSSID repeated across floors
 * counts once.
 */
public class BuildingBssids {
	
	HashSet<String> buildingBssids = new HashSet<>();
	

	public BuildingBssids(Venue building) {
		//get all the bssids of the whole building
		for (Floor floor : building.getFloors()) {
			for (pl.jalbetor.ips.pack.model.AccessPoint accessPoint : floor.getAccessPoints()) {
				for (AccessPoint.Bssid bssid : accessPoint.getBssids()) {
					buildingBssids.add(bssid.getBssid());
				}
			}
		}
	}

	boolean contains(String bssid) {
		return buildingBssids.contains(bssid);
	}
	
    /**
     * Returns the live set, not a copy; changes made through it affect contains.
     */
    public HashSet<String> getBuildingBssids() {
		return buildingBssids;
	}
}
