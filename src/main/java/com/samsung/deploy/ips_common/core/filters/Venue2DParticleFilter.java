package com.samsung.deploy.ips_common.core.filters;

import com.samsung.deploy.ips_common.core.helper.Point;
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StepData;
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.VerticalStepData;
import com.samsung.deploy.ips_common.data.FloorMapper;
import com.samsung.deploy.ips_common.data.Location;
import com.samsung.deploy.ips_common.floordetector.FloorScoreComparator;
import com.samsung.deploy.ips_common.floordetector.FloorScoreType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.pack.model.VenueWithGlobalCS;

public class Venue2DParticleFilter implements VenueParticleFilter {
    /**
     * Per-floor filters keyed by floor slug, filled only through insert.
     */
    HashMap<String, ParticleFilter> particleFilters = new HashMap<>();
    /**
     * "na" matches no inserted filter unless one is inserted under that slug, so reads return null
     * until a real floor is selected.
     */
    String floorSlug = "na";

    /**
     * Do we start the path on new floor if pressure floor score distribution indicates so.
     */
    boolean moveOnPressureFloorScores = true;

    /**
     * Do we start the path on new floor if Wi-Fi floor score distribution indicates so.
     */
    boolean moveOnWifiFloorScores = false;

    VenueWithGlobalCS venueGlobal;
    FloorMapper floorMapper;

    /**
     * Creates the floor mapper and a copy of the venue with global coordinates;
     * per-floor particle filters are added with {@link #insert(String, ParticleFilter)}.
     *
     * @param venue        venue with its floors
     */
    public Venue2DParticleFilter(Venue venue) {
        // The venue is deep-copied before global-coordinate conversion is attached, so the
        // conversions here work on that copy.
        this.floorMapper = new FloorMapper(venue);
        this.venueGlobal = new VenueWithGlobalCS(venue.deepCopy());
    }

    /**
     * Must run while floorSlug still names the old floor, because the estimate and the current
     * floor ID are both read through it. Nothing is propagated if there is no estimate or the old
     * slug has no floor ID. The location fix it sends also makes newFloorSlug current.
     */
    private void propagateLastLocationToNewFloor(long timestamp, long newFloorID, String newFloorSlug) {
        Point lastEstimatedLocation = this.getEstimatedState();

        Long currentFloorID = floorMapper.getFloorId(floorSlug);
        if (lastEstimatedLocation != null && currentFloorID != null) {
            IndoorLocation currentIndoorLocation = new IndoorLocation(lastEstimatedLocation.getX(), lastEstimatedLocation.getY(), currentFloorID);
            venueGlobal.toGlobal(currentIndoorLocation);

            IndoorLocation newIndoorLocation = new IndoorLocation(currentIndoorLocation.getX(), currentIndoorLocation.getY(), newFloorID);
            venueGlobal.toLocal(newIndoorLocation);

            // Only the floor slug and the converted x and y are meaningful here; the other fields
            // are filled with "na".
            Location location = new Location("na", newFloorSlug, "na", (float) newIndoorLocation.x, (float) newIndoorLocation.y);

            this.updateParticlesWeights(timestamp, newFloorSlug, location);
        }
    }

    @Override
    public List<ParticleState> getAllParticleStates() {
        // Returns null, not an empty list, when the current slug has no filter.
        ParticleFilter particleFilter = particleFilters.get(floorSlug);
        if (particleFilter != null) {
            return particleFilter.getAllParticleStates();
        }
        return null;
    }

    @Override
    public Point getEstimatedState() {
        ParticleFilter particleFilter = particleFilters.get(floorSlug);
        if (particleFilter != null) {
            return particleFilter.getEstimatedState();
        } else {
            return null;
        }
    }

    @Override
    public void updateFloorScoresDistribution(long timestamp, Map<Long, Double> scores, FloorScoreType scoreType) {
        // The best floor is the entry that FloorScoreComparator ranks highest. An empty score map
        // selects nothing and leaves the floor unchanged.
        Optional<Map.Entry<Long, Double>> maxProbabilityEntry = scores.entrySet().stream().max(new FloorScoreComparator());
        if (maxProbabilityEntry.isPresent()) {
            Long newFloorID = maxProbabilityEntry.get().getKey();
            String newFloorSlug = floorMapper.getFloorSlug(newFloorID);
            // Only a known slug that differs from the current one triggers a switch, so repeated
            // scores for the current floor do nothing.
            if (newFloorSlug != null && !newFloorSlug.equals(floorSlug)) {
                // With the default flags only pressure scores carry the last estimate to the new
                // floor; Wi-Fi scores switch the floor without moving the path.
                if (moveOnPressureFloorScores && scoreType == FloorScoreType.PRESSURE ||
                        moveOnWifiFloorScores && scoreType == FloorScoreType.WIFI) {
                    this.propagateLastLocationToNewFloor(timestamp, newFloorID, newFloorSlug);
                }
                // The floor switches whether or not the estimate was propagated, so without
                // propagation the new floor's filter keeps its own particles.
                floorSlug = newFloorSlug;
            }
        }
    }

    @Override
    public void updateParticlesState(long timestamp, StepData stepData) {
        ParticleFilter particleFilter = particleFilters.get(floorSlug);
        if (particleFilter != null) {
            particleFilter.updateParticlesState(timestamp, stepData);
        }
    }

    @Override
    public void updateParticlesWeights(long timestamp, String floorSlug, Location location) {
        // The fix's floor becomes current even when no filter is registered for it, and in that
        // case later reads return null until another floor is selected.
        this.floorSlug = floorSlug;
        ParticleFilter particleFilter = particleFilters.get(floorSlug);
        if (particleFilter != null) {
            particleFilter.updateParticlesWeights(timestamp, location);
        }
    }

    @Override
    public String getFloorSlug() {
        return floorSlug;
    }

    @Override
    public Map<String, ParticleFilter> getParticleFilters() {
        return particleFilters;
    }

    @Override
    public void initialize(Venue venue) {

    }

    /**
     * Inserting an existing slug replaces that floor's filter.
     */
    public void insert(String floorSlug, ParticleFilter particleFilter) {
        this.particleFilters.put(floorSlug, particleFilter);
    }

    @Override
    public void onVerticalStepDetected(long timestamp, VerticalStepData verticalStepData) {

    }
}
