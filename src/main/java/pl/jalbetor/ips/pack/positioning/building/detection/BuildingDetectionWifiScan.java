package pl.jalbetor.ips.pack.positioning.building.detection;

import java.util.ArrayList;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.tuple.Pair;

import pl.jalbetor.ips.pack.model.Venue;

/**
 * Holds each building's BSSID set with its id and scores a scan by the fraction of scanned BSSIDs
 * each building contains.
 */
class BuildingDetectionWifiScan {
	
	ArrayList<Pair<BuildingBssids, Long>> bssidsIdList = new ArrayList<>();
	
	public BuildingDetectionWifiScan() {
	}

	public SortedMap<Double, Long> detect(Set<String> bssids) {
		SortedMap<Double, Long> targetsSortedByRank = new TreeMap<>();
		for (Pair<BuildingBssids, Long> buildingBssids : bssidsIdList) {
			BuildingBssids bldgBssids = buildingBssids.getLeft();
			Long buildingId = buildingBssids.getRight();
			long items = BuildingDetectionUtils.wifiDetectionComplete(bldgBssids, bssids);

			if (items > 0) {
				// Example: 4 of 10 scanned BSSIDs known gives key 0.4. Buildings with no match are
				// left out, which also keeps an empty scan from dividing by zero; equal fractions
				// share a key, so the later building replaces the earlier.
				targetsSortedByRank.put((double) items / (double) bssids.size(), buildingId);
			}
		}
		return targetsSortedByRank;
	}
	
	public void add(Venue building, long buildingId) {
		bssidsIdList.add(Pair.of(new BuildingBssids(building), buildingId));
	}

}
