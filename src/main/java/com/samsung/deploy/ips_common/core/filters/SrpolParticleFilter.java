package com.samsung.deploy.ips_common.core.filters;

import com.samsung.deploy.ips_common.core.helper.Point;
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StepData;
import com.samsung.deploy.ips_common.data.Location;

import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import pl.jalbetor.ips.pack.model.AlgoConfig;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.supportmanager.positioning.pdr.PDR;
import pl.jalbetor.ips.supportmanager.walls.VenueWallsCache;

public class SrpolParticleFilter implements ParticleFilter, AlgoConfig.Initializable {
    pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.ParticleFilter particleFilter;
    /**
     * A fixed seed gives the library filter the same random sequence on every run.
     */
    Random random = new Random(1234567890);
    Floor floor;
    double walkingDirection;
    private final VenueWallsCache venueWallsCache = new VenueWallsCache();

    float stepLenghtHigh = 0.24666461F;
    float stepLenghtLow = 0.37382066F;
    private double previousHeading = 0d;
    /**
     * Approximates pi/180 and is used to convert every heading in degrees to radians.
     */
    private double DEGREES_TO_RADIANS = 0.0174533;


    /**
     * Subtracted from the compass heading before it becomes the walking direction.
     */
    Double calibrationAngle;

    /**
     * Stays null until setPDR is called, and then only the high step length is used.
     */
    PDR pdr = null;

    public SrpolParticleFilter(Floor floor, double calibrationAngle) {
        this.particleFilter = new pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.ParticleFilter(random);
        this.floor = floor;
        this.calibrationAngle = calibrationAngle;
        // init must run after particleFilter and floor are assigned, because it reads both.
        // initialize then replaces the default step lengths only where the floor's configuration
        // gives non-null values.
        init();
        initialize(floor);
    }

    @Override
    public Point getEstimatedState() {
        // The library may return no location, for example before any update, and in that case this
        // method returns null rather than a point.
        pl.jalbetor.ips.pack.model.Point estimatedPlace = particleFilter.calculateCurrentLocation();
        if (estimatedPlace != null) {
            return new Point(estimatedPlace.x, estimatedPlace.y);
        }
        return null;
    }

    void init() {
        // The floor ID and walls are set before the library's initialize and reset, so the
        // particles start out constrained by this floor's walls.
        particleFilter.setFloorId(floor.getFloorID());
        particleFilter.setWalls(venueWallsCache.get(floor));
        particleFilter.initialize(floor);
        particleFilter.reset();
    }

    /**
     * Each configured step length is optional, and a null value keeps the current field value.
     */
    @Override
    public void initialize(Floor floor) {
        AlgoConfig algorithmsConfig = floor.getAlgorithmsConfig();
        if (algorithmsConfig.getParticleFilterStepLengthHigh() != null) {
            stepLenghtHigh = algorithmsConfig.getParticleFilterStepLengthHigh();
        }
        if (algorithmsConfig.getParticleFilterStepLengthLow() != null) {
            stepLenghtLow = algorithmsConfig.getParticleFilterStepLengthLow();
        }
    }

    @Override
    public void updateParticlesState(long timestamp, StepData stepData) {
        double heading = stepData.getHeading();
        double gameRotationHeading = stepData.getGameRotationHeading();
        double stepLength = stepData.getStepLength();

        walkingDirection = heading;

        if (calibrationAngle != null) {
            // Wraps the corrected heading into 0 to 360 degrees. For example, heading 10 with
            // calibration 30 gives (10 - 30 + 360) % 360 = 340 degrees, or about 5.934 rad after
            // the next line.
            walkingDirection = (heading - calibrationAngle + 360) % 360;
        }
        walkingDirection *= DEGREES_TO_RADIANS;

        double stepLenght = stepLenghtHigh;

        // The slow-step flag is read from the PDR at the moment of each step, so a PDR that is set
        // later takes effect on the next step.
        if (pdr != null && pdr.isSlowStepDetected) {
            stepLenght = stepLenghtLow;
        }

        // Change in game-rotation heading since the last step, current minus previous, in radians;
        // previousHeading starts at 0, so the first step measures from 0. If the value passes ±pi
        // it is wrapped. For example, going from 350 to 10 degrees gives 0.1745 - 6.1087 = -5.934,
        // and adding 2*pi gives about 0.349 rad, or 20 degrees.
        float headingChange = (float) ((previousHeading - gameRotationHeading * DEGREES_TO_RADIANS) * -1);

        if (Math.abs(headingChange) > Math.PI) {
            headingChange -= Math.signum(headingChange) * 2 * Math.PI;
        }

        // Stored in radians so the next step's subtraction uses the same units.
        previousHeading = gameRotationHeading * DEGREES_TO_RADIANS;


        particleFilter.setWalkingDirection(walkingDirection);
        // The timestamp is multiplied by one million (5 becomes 5,000,000). The measured step
        // length and the configured length are passed as separate arguments.
        particleFilter.filter((long) (timestamp * 1E06), stepLength, stepLenght, headingChange, 0d);
    }

    @Override
    public List<ParticleState> getAllParticleStates() {
        return particleFilter.getParticles().stream().map(particle ->
                new ParticleState(0F, particle.x, particle.y, particle.getWeight())
        ).collect(Collectors.toList());
    }

    public pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.ParticleFilter getParticleFilter() {
        return particleFilter;
    }

    public void setPDR(PDR pdr) {
        this.pdr = pdr;
    }

    @Override
    public void updateParticlesWeights(long timestamp, Location location) {
        // A location fix reweights the particles through the library's location overload, using
        // the same timestamp scaling as steps; the location's floor fields are not used here.
        particleFilter.filter(new IndoorLocation(location.getX(), location.getY()), (long) (timestamp * 1E06));
    }
}
