package pl.jalbetor.ips.pack.positioning.building.detection;

import pl.jalbetor.lib.geo.MapUtils;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.stream.Collectors;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.FloorPlan;
import pl.jalbetor.ips.pack.model.Venue;

/**
 * Static helpers for building detection by distance and by BSSID overlap; calculateDistances is
 * the core of the geolocation paths, and wifiDetectionComplete gives the overlap count that
 * BuildingDetectionWifiScan turns into a score.
 */
public class BuildingDetectionUtils {

	/**
	 * calculates the distances between a location and each building within the tolerance
	 */
	public static SortedMap<Double, Long> calculateDistances(Map<FloorPlan.Location, Long> buildingItems, FloorPlan.Location staticLocation,
			double toleranceInMeters) {
		// Keys are the scaled distances, so iteration runs nearest first; two buildings at exactly
		// the same distance share a key and the later entry replaces the earlier.
		SortedMap<Double, Long> targets = new TreeMap<>();
		for (Map.Entry<FloorPlan.Location, Long> mapItem : buildingItems.entrySet()) {
			FloorPlan.Location targetLocation = mapItem.getKey();
			Long id = mapItem.getValue();
			// MapUtils.distance is multiplied by 1000 before comparing with toleranceInMeters; a
			// building exactly at the tolerance is kept.
			double dist = 1000 * MapUtils.distance(
					staticLocation.getLatitude(), staticLocation.getLongitude(),
					targetLocation.getLatitude(), targetLocation.getLongitude());
			if (dist <= toleranceInMeters) {
				targets.put(dist, id);
			}
		}
		return targets;
	}

	public static Long findBestBuildingId(SortedMap<Double, Long> distances) {

		// An empty map gives null; otherwise the value under the largest key is returned.
		if (distances.size() == 0) {
			return null;
		}

		return distances.get(distances.lastKey());
	}

	public static List<Long> geolocationDetection(Map<FloorPlan.Location, Long> buildingItems, FloorPlan.Location staticLocation,
			double toleranceInMeters) {

		Set<Map.Entry<Double, Long>> distances = calculateDistances(buildingItems, staticLocation, toleranceInMeters)
				.entrySet();

		// return the ids
		List<Long> ids = distances.stream().map(Map.Entry::getValue).collect(Collectors.toList());

		return ids;
	}

	/**
	 * Gives Optional.empty for an empty map, else the entry with the greatest key.
	 */
	public static Optional<Map.Entry<Double, Long>> maxScoreItem(Map<Double, Long> idScore) {
		return idScore.entrySet().stream()
				.max(Comparator.comparing(Map.Entry::getKey));
	}

	/**
	 * Rebuilds the building's BSSID set on every call, then counts scanned BSSIDs found in it;
	 * since the scan is a Set each counts at most once, so the result lies between 0 and
	 * bssids.size().
	 */
	public static long wifiDetection(Venue building, Set<String> bssids) {

		HashSet<String> buildingitems = new HashSet<>();
		// get all the bssids of the whole building
		for (pl.jalbetor.ips.pack.model.Floor floor : building.getFloors()) {
			for (pl.jalbetor.ips.pack.model.AccessPoint accessPoint : floor.getAccessPoints()) {
				for (AccessPoint.Bssid bssid : accessPoint.getBssids()) {
					buildingitems.add(bssid.getBssid());
				}
			}
		}

		long commons = 0;
		for (String bssid : bssids) {
			if (buildingitems.contains(bssid)) {
				commons++;
			}
		}

		return commons;

	}

	/**
	 * Same count as wifiDetection, but against a set built once in BuildingBssids.
	 */
	public static long wifiDetectionComplete(BuildingBssids buildingItems, Set<String> scannedBssIds) {

		long commons = 0;
		for (String bssid : scannedBssIds) {
			if (buildingItems.contains(bssid)) {
				commons++;
			}
		}

		return commons;

	}

	public static long calculateDetections(Venue building, Set<String> bssids) {
		return wifiDetection(building, bssids);
	}

	public static long calculateDetectionsComplete(BuildingBssids buildingItems, Set<String> scannedBssIds) {
		return wifiDetectionComplete(buildingItems, scannedBssIds);
	}

}
