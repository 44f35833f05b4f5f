/*
 * Picks candidate buildings for a scan by combining three detectors, each filled with every venue
 * at construction. detect first tries fastDetect, which accepts a geolocation result only when
 * exactly one building lies within the tolerance and otherwise takes the first scanned BSSID owned
 * by a single building; such a hit is returned alone under score 1. Without a hit,
 * completeDetection ranks buildings by the share of scanned BSSIDs they contain, keyed by that
 * share in ascending order.
 */
package pl.jalbetor.ips.pack.positioning.building.detection;

import java.util.ArrayList;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import pl.jalbetor.ips.pack.model.FloorPlan;
import pl.jalbetor.ips.pack.model.Venue;

/**
 * class responsible for detection of building based on the following items
 * geolocation
 * wifi scan
 * 
 *
 */
public class BuildingDetection {

	BuildingDetectionGeolocation geolocationDetector = new BuildingDetectionGeolocation();

	BuildingDetectionUniqueBssid singleBssidDetector = new BuildingDetectionUniqueBssid();

	BuildingDetectionWifiScan allBssidsDetector = new BuildingDetectionWifiScan();


	public BuildingDetection(ArrayList<Venue> buildings) {
		for (Venue building : buildings) {
			add(building);
		}
	}

	/**
	 * The venue's metadata id is the value all three detectors later return for it.
	 */
	protected void add(Venue building) {
		geolocationDetector.add(building, building.getMetadata().getId());
		singleBssidDetector.add(building, building.getMetadata().getId());
		allBssidsDetector.add(building, building.getMetadata().getId());
	}

	public SortedMap<Double, Long> detect(FloorPlan.Location location, Set<String> scannedBssids) {

		Long building = fastDetect(location, scannedBssids);
		SortedMap<Double, Long> bestResults = new TreeMap<>();
		if (building != null) {
			bestResults.put(1D, building);
		} else {
			bestResults = completeDetection(scannedBssids);
		}
		return bestResults;
	}

	protected Long fastDetect(FloorPlan.Location location, Set<String> scannedBssids) {

		if (location != null) {
			// first try a geolocation search
			SortedMap<Double, Long> targetsSortedByRankLocation = geolocationDetector.detect(location);
			if (targetsSortedByRankLocation.size() == 1) {
				return targetsSortedByRankLocation.get(targetsSortedByRankLocation.firstKey());
			}
		}

		// if geolocation didn´t return a unique item, do a unique bssid detection
		Long targetsSortedByRankBssid = null;
		// Set iteration order decides which building wins when scanned BSSIDs are unique to
		// different buildings.
		for (String bssid : scannedBssids) {
			targetsSortedByRankBssid = singleBssidDetector.detect(bssid);
			if (targetsSortedByRankBssid != null) {
				break;
			}
		}

		return targetsSortedByRankBssid;

	}

	protected SortedMap<Double, Long> completeDetection(Set<String> scannedBssids) {

		return allBssidsDetector.detect(scannedBssids);

	}
	
	/**
	 * Only the geolocation detector uses a distance tolerance; its default is 500.
	 */
	public void setToleranceMeters(double toleranceMeters) {
		geolocationDetector.setToleranceMeters(toleranceMeters);
	}


}
