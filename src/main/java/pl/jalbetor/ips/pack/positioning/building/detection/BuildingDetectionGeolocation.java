/*
 * Maps each building's first-floor base location to its id and, on detect, returns the ids within
 * toleranceMeters keyed by distance, nearest first.
 */
package pl.jalbetor.ips.pack.positioning.building.detection;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import pl.jalbetor.ips.pack.model.FloorPlan;
import pl.jalbetor.ips.pack.model.Venue;

/**
 * class responsible for detection of building based on geolocation
 *
 */
public class BuildingDetectionGeolocation {

	double toleranceMeters = 500;

	Map<FloorPlan.Location, Long> buildingLocations = new HashMap<>();

	/**
	 * Needs at least one floor; a later building whose base location equals an earlier one
	 * replaces that id.
	 */
	public void add(Venue building, Long id) {
		FloorPlan.Location location = building.getFloors().get(0).getFloorPlan().getBaseLocation();
		buildingLocations.put(location, id);
	}

	public SortedMap<Double, Long> detect(FloorPlan.Location staticLocation) {
		return BuildingDetectionUtils.calculateDistances(buildingLocations, staticLocation, toleranceMeters);
	}

	public double getToleranceMeters() {
		return toleranceMeters;
	}

	public void setToleranceMeters(double toleranceMeters) {
		this.toleranceMeters = toleranceMeters;
	}
}
