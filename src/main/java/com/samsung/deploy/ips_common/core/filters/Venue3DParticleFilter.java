package com.samsung.deploy.ips_common.core.filters;

import com.samsung.deploy.ips_common.core.helper.Point;
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StepData;
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.VerticalStepData;
import com.samsung.deploy.ips_common.data.FloorMapper;
import com.samsung.deploy.ips_common.data.Location;
import com.samsung.deploy.ips_common.floordetector.FloorScoreType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.pack.model.VenueAlgoConfig;
import pl.jalbetor.ips.pack.model.VenueWithGlobalCS;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.FloorParticleFilter;
import pl.jalbetor.ips.supportmanager.positioning.pdr.PDR;
import pl.jalbetor.ips.supportmanager.walls.VenueWallsCache;

public class Venue3DParticleFilter implements VenueParticleFilter {
    /**
     * Rebuilt as a new map by recreateParticleFiltersWrappers, so a map obtained earlier from
     * getParticleFilters is not updated.
     */
    HashMap<String, ParticleFilter> particleFiltersWrappers = new HashMap<>();
    String floorSlug = "na";
    private double previousHeading = 0d;
    double stepLenghtHigh = 0.36939559317088866;
    double stepLenghtLow = 0.31095844043163570;
    PDR pdr = null;
    /**
     * Approximates pi/180, used to turn headings in degrees into radians.
     */
    private double DEGREES_TO_RADIANS = 0.0174533;
    /**
     * Off by default; when it is off, calibrationAngles is never read.
     */
    boolean useCalibrationAngle = false;


    /**
     * Last fused location in local coordinates of its floor, returned by getEstimatedState.
     */
    IndoorLocation hybridLocation;
    VenueWithGlobalCS venue;
    pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.VenueParticleFilter particleFilter3D;
    FloorMapper floorMapper;
    private VenueWallsCache venueWallsCache;
    Map<String, Double> calibrationAngles;

    /**
     * Builds the venue-wide particle filter on a copy of the venue with global
     * coordinates and wraps its per-floor particle filters.
     *
     * @param venueOriginal     venue with its floors
     * @param calibrationAngles calibration angles per floor slug
     */
    public Venue3DParticleFilter(Venue venueOriginal, Map<String, Double> calibrationAngles) {
        this.calibrationAngles = calibrationAngles;
        // Order matters: the walls cache is initialized from the global-coordinate copy before the
        // venue filter that uses it is built, and the floor mapper must exist before the wrappers
        // are keyed by slug.
        this.venue = new VenueWithGlobalCS(venueOriginal.deepCopy());
        this.venueWallsCache = new VenueWallsCache();
        venueWallsCache.init(venue);
        floorMapper = new FloorMapper(venue);
        particleFilter3D = new pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.VenueParticleFilter(venue, venueWallsCache);
        recreateParticleFiltersWrappers();
    }

    /**
     * A missing location or a floor ID without a slug both fall back to "na", which selects no
     * wrapper.
     */
    private void updateFloorSlug(IndoorLocation currentIndoorLocationGlobal) {
        if (currentIndoorLocationGlobal != null) {
            Long floorID = currentIndoorLocationGlobal.getFloorId();
            floorSlug = floorMapper.getFloorSlug(floorID);
            if (floorSlug == null) {
                floorSlug = "na";
            }
        } else {
            floorSlug = "na";
        }
    }

    /**
     * Particles are read in global coordinates and mapped into the current floor's local frame
     * using that floor's ID; heading and weight are copied unchanged.
     */
    List<ParticleState> convertParticlesToLocalCoordinates(List<ParticleState> particleStates) {
        List<ParticleState> outputParticleStates = new ArrayList<>();
        Long currentFloorID = floorMapper.getFloorId(floorSlug);
        for (ParticleState particleState : particleStates) {
            IndoorLocation particleLocation = new IndoorLocation(particleState.getX(), particleState.getY(), currentFloorID);
            venue.toLocal(particleLocation);
            outputParticleStates.add(new ParticleState(particleState.getHeading_direction(),
                    particleLocation.x, particleLocation.y, particleState.getWeight()));
        }

        return outputParticleStates;
    }

    @Override
    public List<ParticleState> getAllParticleStates() {
        // Starts as an empty list, so callers get an empty list rather than null when the current
        // slug has no wrapper.
        List<ParticleState> output = new ArrayList<>();
        ParticleFilter particleFilter3D = particleFiltersWrappers.get(floorSlug);
        if (particleFilter3D != null) {
            List<ParticleState> particleStates = particleFilter3D.getAllParticleStates();
            output = convertParticlesToLocalCoordinates(particleStates);
        }
        return output;
    }

    @Override
    public Point getEstimatedState() {
        if (hybridLocation != null) {
            return new Point(hybridLocation.x, hybridLocation.y);
        }
        return null;
    }

    @Override
    public void initialize(Venue venue) {
        // Each setting is optional, and a null value keeps the current one.
        VenueAlgoConfig algorithmsConfig = venue.getVenueAlgorithmsConfig();
        if (algorithmsConfig.getParticleFilter3DStepLengthHigh() != null) {
            stepLenghtHigh = algorithmsConfig.getParticleFilter3DStepLengthHigh().floatValue();
        }

        if (algorithmsConfig.getParticleFilter3DStepLengthLow() != null) {
            stepLenghtLow = algorithmsConfig.getParticleFilter3DStepLengthLow().floatValue();
        }

        // The Savitzky option reaches the PDR only if setPDR was called before initialize;
        // otherwise it is skipped.
        if (algorithmsConfig.getPdrUseSavitzky() != null && pdr != null) {
            pdr.useSavitzky = algorithmsConfig.getPdrUseSavitzky();
        }

        if (algorithmsConfig.getParticleFilter3DUseCalibrationAngle() != null) {
            useCalibrationAngle = algorithmsConfig.getParticleFilter3DUseCalibrationAngle();
        }
        // After the venue filter is initialized, the wrappers are rebuilt from the floor filters
        // it now holds.
        particleFilter3D.initialize(venue);
        recreateParticleFiltersWrappers();
    }

    protected void recreateParticleFiltersWrappers() {
        particleFiltersWrappers = new HashMap<>();
        // One wrapper per floor filter, keyed by the floor's slug.
        for (Map.Entry<Long, FloorParticleFilter> particleFilterEntry : particleFilter3D.getFloorParticleFilters().entrySet()) {
            Long floorID = particleFilterEntry.getKey();
            FloorParticleFilter floorParticleFilter = particleFilterEntry.getValue();
            String floorSlug = floorMapper.getFloorSlug(floorID);
            ParticleFilterWrapper filterWrapper = new ParticleFilterWrapper(floorParticleFilter);
            particleFiltersWrappers.put(floorSlug, filterWrapper);
        }
    }

    @Override
    public void updateParticlesState(long timestamp, StepData stepData) {
        try {
            double heading = stepData.getHeading();
            double gameRotationHeading = stepData.getGameRotationHeading();
            double stepLength = stepData.getStepLength();

            // Every floor's filter gets its own walking direction, because each floor's
            // calibration angle is looked up by that floor's slug; a floor with no angle uses the
            // raw heading.
            for (Map.Entry<Long, FloorParticleFilter> particleFilterEntry : particleFilter3D.getFloorParticleFilters().entrySet()) {
                pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.ParticleFilter particleFilter = particleFilterEntry.getValue();
                long floorID = particleFilterEntry.getKey();
                Double calibrationAngle = null;
                if (useCalibrationAngle) {
                    calibrationAngle = calibrationAngles.get(floorMapper.getFloorSlug(floorID));
                }
                double walkingDirection = heading;
                if (calibrationAngle != null) {
                    // Wraps into 0 to 360 degrees. For example, heading 10 with calibration 30
                    // gives 340 degrees, or about 5.934 rad.
                    walkingDirection = (heading - calibrationAngle + 360) % 360;
                }
                walkingDirection *= DEGREES_TO_RADIANS;
                particleFilter.setWalkingDirection(walkingDirection);
            }

            // The high length is the default, and the low length is used only while an attached
            // PDR reports a slow step.
            double stepLenght = stepLenghtHigh;
            if (pdr != null && pdr.isSlowStepDetected) {
                stepLenght = stepLenghtLow;
            }

            // Change in game-rotation heading since the previous step, in radians, wrapped past
            // ±pi. For example, going from 350 to 10 degrees gives -5.934, and adding 2*pi gives
            // about 0.349 rad. previousHeading starts at 0, so the first step measures from 0.
            float headingChange = (float) ((previousHeading - gameRotationHeading * DEGREES_TO_RADIANS) * -1);
            if (Math.abs(headingChange) > Math.PI) {
                headingChange -= Math.signum(headingChange) * 2 * Math.PI;
            }
            previousHeading = gameRotationHeading * DEGREES_TO_RADIANS;

            // The timestamp is scaled by one million. The returned global location is converted in
            // place to local coordinates before its floor decides the current slug.
            hybridLocation = particleFilter3D.filter((long) (timestamp * 1E06), stepLength, headingChange, stepLenght);
            venue.toLocal(hybridLocation);
            updateFloorSlug(hybridLocation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateParticlesWeights(long timestamp, String floorSlug, Location location) {
        try {
            // A slug the mapper does not know is ignored. Unlike the 2D filter, the given slug
            // does not become current here; only the fused result sets it.
            Floor floor = floorMapper.getFloor(floorSlug);
            if (floor != null) {
                long floorID = floor.getFloorID();
                IndoorLocation indoorLocationGlobal = new IndoorLocation(location.getX(), location.getY(), floorID);
                // The fix is converted in place from the floor's local frame to global
                // coordinates, which the venue filter works in.
                venue.toGlobal(indoorLocationGlobal);

                // compute hybrid location
                hybridLocation = particleFilter3D.filter(indoorLocationGlobal, (long) (timestamp * 1E06));
                venue.toLocal(hybridLocation);
                updateFloorSlug(hybridLocation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getFloorSlug() {
        return floorSlug;
    }

    @Override
    public Map<String, ParticleFilter> getParticleFilters() {
        return particleFiltersWrappers;
    }

    public VenueWithGlobalCS getVenue() {
        return venue;
    }

    @Override
    public void onVerticalStepDetected(long timestamp, VerticalStepData verticalStepData) {
        // Passes only the height change, with the same timestamp scaling, to the venue filter's
        // height overload; the hybrid location is not updated here.
        particleFilter3D.filter(verticalStepData.getHeight(), (long) (timestamp * 1E06));
    }

    public void setPDR(PDR pdr) {
        this.pdr = pdr;
    }

    @Override
    public void updateFloorScoresDistribution(long timestamp, Map<Long, Double> scores, FloorScoreType scoreType) {
        // Only the scores are handed to the venue filter; the timestamp and score type are not
        // used, and the floor slug is not changed here.
        particleFilter3D.setCurrentScoreDistribution(scores);
    }

}
