/*
 * Keeps the particle set for a single floor and adds an altitude to each particle on top of the
 * horizontal filtering done by ParticleFilter. Horizontal updates run through
 * filter(IndoorLocation, long) and filter(long, double, double, double, double). Vertical steps
 * run through filter(double, long), which moves each particle's Z with the chosen
 * AltitudeChangeStrategy. Particles that leave through the stair regions set by
 * initializeFloorTopography are collected in transfer lists, which the caller reads and passes to
 * another floor's filter through addParticles or addDeadParticles. Every method that rebuilds
 * _particles also resets _tmp and _particlesNr, so the three stay in step.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import pl.jalbetor.ips.pack.model.AlgoConfig;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.VenueAlgoConfig;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.altitude.AltitudeChangeStrategy;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.altitude.AltitudeStrategyNoise;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.altitude.AltitudeStrategyNoiseWithScale;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.altitude.AltitudeStrategyScale;
import pl.jalbetor.ips.supportmanager.walls.WallsAbstract;

public class FloorParticleFilter extends ParticleFilter {
    /**
     * Altitude given to particles that are added or reset; initialize may replace it from the
     * floor's config.
     */
    float startingAltitude = 1.2f;
    float startingAltitudeStdDev = 0.2f;
    /**
     * Weighted mean Z, cached by getMeanAltitude and read by calculateCurrentLocation and
     * createNewParticle; it stays 0 until getMeanAltitude first finds a nonzero total weight.
     */
    float meanAltitude = 0;

    public IndoorLocation lastWifiLocation = new IndoorLocation();

    float verticalStepStdDev = 0.2f;
    /**
     * Replaced with fresh lists on every vertical filter call, so the caller must read them before
     * the next call.
     */
    ArrayList<Particle> transferParticlesUp;
    ArrayList<Particle> transferParticlesDown;

    NormalDistribution _altitudeDistribution;
    NormalDistribution _verticalStepDistribution;
    WallsAbstract _floor;
    WallsAbstract _ceiling;
    double _floorHeight;
    boolean isInitialized = false;
    AltitudeChangeStrategy altitudeChangeStrategy;
    VenueAlgoConfig.AltitudeChangeStrategyType altitudeChangeStrategyType;

    public FloorParticleFilter(Random random, int initialParticleNo) {
        this(random, initialParticleNo, VenueAlgoConfig.AltitudeChangeStrategyType.SCALE);
    }

    /**
     * The distributions are built from the field defaults, which are already set when this body
     * runs; initialize may rebuild them later.
     */
    public FloorParticleFilter(Random random, int initialParticleNo, VenueAlgoConfig.AltitudeChangeStrategyType altitudeChangeStrategyType) {
        super(random);

        _particlesNr = initialParticleNo;
        transferParticlesUp = new ArrayList<>();
        transferParticlesDown = new ArrayList<>();
        _altitudeDistribution = new NormalDistribution(random, 0, startingAltitudeStdDev);
        _verticalStepDistribution = new NormalDistribution(random, 0, verticalStepStdDev);
        this.altitudeChangeStrategyType = altitudeChangeStrategyType;
        initializeAltitudeChangeStrategy();
    }

    /**
     * Copies each incoming particle but takes X, Y, speed angle and weight from an existing
     * particle drawn by weight (roulette wheel); the incoming Z and speed are kept.
     */
    public void addDeadParticles(ArrayList<Particle> deadParticles, long timestamp) {
        if(_particles.size() == 0) {
            addParticles(deadParticles, timestamp);
            return;
        }

        ArrayList<Particle> ps = new ArrayList<>();

        int rand;
        double weight = 0;

        // Prefix sums with a leading 0. Weights 0.2, 0.5, 0.3 give [0, 0.2, 0.7, 1.0]; a key of
        // 0.5 falls in [0.2, 0.7), and binarySearch returns 1, the second particle.
        double[] cumulative = new double[_particles.size() + 1];
        cumulative[0] = 0;

        for(int i=0; i< _particles.size(); i++) {
            weight += _particles.get(i).getWeight();
            cumulative[i+1] = weight;
        }

        for(int i=0; i< deadParticles.size(); i++) {
            Particle p = new Particle(deadParticles.get(i));
            rand = MathUtils.binarySearch(cumulative, _positionDistribution.nextRandDouble() * weight);
            // If the total weight is 0, the key is 0 and binarySearch returns the last index,
            // which equals the particle count, so it is clamped to the last particle.
            if(rand >= _particles.size())
                rand = _particles.size() - 1;
            if(rand < 0)
                rand = 0;
            Particle sourceParticle = _particles.get(rand);
            p.setX(sourceParticle.getX());
            p.setY(sourceParticle.getY());
            p.setSpeedAngle(sourceParticle.getSpeedAngle());
            p.setWeight(sourceParticle.getWeight());
            ps.add(p);
        }
        for(Particle p : ps) {
            _particles.add(p);
        }

        _particlesNr = _particles.size();
        _tmp = new ArrayList<>(_particles);

        normalize();
    }

    public void addParticles(ArrayList<Particle> particles, long timestamp) {
        for(int i=0; i< particles.size(); i++) {
            Particle p = new Particle(particles.get(i));
            _particles.add(p);
        }

        _particlesNr = _particles.size();
        _tmp = new ArrayList<>(_particles);

        normalize();
    }

    @Override
    public IndoorLocation calculateCurrentLocation(){
        // Z comes from the cached meanAltitude, not a fresh average, so call getMeanAltitude first
        // to keep it current.
        IndoorLocation loc = super.calculateCurrentLocation();
        if(loc != null) {
            loc.setZ(meanAltitude);
        }
        return loc;
    }

    /**
     * Example: with 100 particles, a target of 150 adds 50 and a target of 60 keeps 60. A target
     * of 0 clears all state before resampling.
     */
    public void changeParticlesNumber(int particlesNumber) {
        if(particlesNumber == _particles.size())
            return;

        if(particlesNumber == 0) {
            _particles = new ArrayList<>();
            _tmp = new ArrayList<>();
            _particlesNr = 0;
        } else if (particlesNumber > _particles.size()) {
            int add = particlesNumber - _particles.size();
            increaseParticlesNumber(add);
        } else {
            decreaseParticlesNumber(particlesNumber);
        }

        conditionalResample();
    }

    @Override
    protected void createNewParticle(Particle p) {
        super.createNewParticle(p);
        // New particles are scattered around the cached mean altitude with the starting standard
        // deviation.
        p.setZ(meanAltitude + _altitudeDistribution.draw());
    }

    /**
     * Keeps the first decreaseTo particles in ParticlesComparator(true) order. decreaseTo must lie
     * between 0 and the size, or subList throws IndexOutOfBoundsException.
     */
    public void decreaseParticlesNumber(int decreaseTo) {
        Collections.sort(_particles, new ParticlesComparator(true));
        _particles = new ArrayList<>(_particles.subList(0, decreaseTo));
        _tmp = new ArrayList<>(_particles);
        _particlesNr = _particles.size();

        normalize();
    }

    @Override
    public void filter(long timestamp, double x, double y, double speed, double speedAngle) {
        super.filter(timestamp, x, y, speed, speedAngle);

        conditionalResample();
    }

    /**
     * Takes out every particle whose weight is exactly 0, for example those clamped by the
     * vertical filter. It returns them and does not normalize the rest.
     */
    public ArrayList<Particle> getDeletedParticles() {
        ArrayList<Particle> deleted = new ArrayList<>();
        ArrayList<Particle> nonDeleted = new ArrayList<>();

        for(int i=0; i< _particles.size(); i++) {
            Particle p = _particles.get(i);
            if(p.getWeight() == 0) {
                deleted.add(p);
            } else {
                nonDeleted.add(p);
            }
        }

        _particles = nonDeleted;
        _tmp = new ArrayList<>(_particles);
        _particlesNr = _particles.size();

        return deleted;
    }

    public int getDeletedParticlesNumber() {
        int deleted = 0;

        for(int i=0; i< _particles.size(); i++) {
            Particle p = _particles.get(i);
            if(p.getWeight() == 0) {
                deleted++;
            }
        }

        return deleted;
    }

    /**
     * Removes and returns the first lowestNumber particles in ParticlesComparator(false) order.
     * Counts above the size are clamped, and negative counts make subList throw.
     */
    public ArrayList<Particle> getLowestWeightsParticles(int lowestNumber) {
        Collections.sort(_particles, new ParticlesComparator(false));

        if(lowestNumber > _particles.size())
            lowestNumber = _particles.size();

        List<Particle> tmpList = _particles.subList(0, lowestNumber);
        ArrayList<Particle> lowestList = new ArrayList<>(tmpList);

        List<Particle> tmpHighest = _particles.subList(lowestNumber, _particles.size());
        _particles = new ArrayList<>(tmpHighest);
        _tmp = new ArrayList<>(_particles);
        _particlesNr = _particles.size();

        normalize();

        return lowestList;
    }

    /**
     * Returns 0 on an empty set, and also when no weight is above 0.
     */
    public double getMaxWeight() {
        double maxWeight = 0;

        for(Particle p : _particles) {
            if(p.getWeight() > maxWeight)
                maxWeight = p.getWeight();
        }

        return maxWeight;
    }

    public float getMeanAltitude() {
        double numerator = 0;
        double denominator = 0;
        for (int i = 0; i < _particles.size(); ++i) {
            // Example: Z 1.0 with weight 1 and Z 2.0 with weight 3 give (1 + 6) / 4 = 1.75.
            numerator += _particles.get(i).getZ() * _particles.get(i).getWeight();
            denominator += _particles.get(i).getWeight();
        }

        if (denominator != 0) {
            meanAltitude = (float) (numerator / denominator);
            return meanAltitude;
        } else {
            // When the total weight is 0, meanAltitude is left unchanged.
            return startingAltitude;
        }
    }

    /**
     * New particles take the current maximum weight, so they are not instantly outweighed. They
     * sit near the last known position with a random heading in [0, 2π) and no altitude noise.
     */
    public void increaseParticlesNumber(int increaseBy) {
        double weight = getMaxWeight();

        for(int i=0; i<increaseBy; i++) {
            Particle p = new Particle();
            p.setX(_lastWifiLocationX + _positionDistribution.draw());
            p.setY(_lastWifiLocationY + _positionDistribution.draw());
            p.setSpeedAngle(_positionDistribution.nextRandDouble() * Math.PI * 2);
            p.setZ(startingAltitude);
            p.setWeight(weight);
            _particles.add(p);
        }

        _tmp = new ArrayList<>(_particles);
        _particlesNr = _particles.size();

        normalize();
    }

    @Override
    public void initialize(Floor floor) {
        super.initialize(floor);
        AlgoConfig algoConfig = floor.getAlgorithmsConfig();
        if (algoConfig.getFloorParticleFilterStartingAltitude() != null) {
            startingAltitude = algoConfig.getFloorParticleFilterStartingAltitude();
        }

        if (algoConfig.getFloorParticleFilterStartingAltitudeStdDev() != null) {
            startingAltitudeStdDev = algoConfig.getFloorParticleFilterStartingAltitudeStdDev();
            _altitudeDistribution = new NormalDistribution(_random, 0, startingAltitudeStdDev);
        }

        // The strategy holds the distribution it was built with, so a new vertical step
        // distribution requires a new strategy.
        if(algoConfig.getFloorParticleFilterVerticalStepStdDev() != null) {
            verticalStepStdDev = algoConfig.getFloorParticleFilterVerticalStepStdDev();
            _verticalStepDistribution = new NormalDistribution(_random, 0, verticalStepStdDev);
            initializeAltitudeChangeStrategy();
        }
    }

    /**
     * Any value not matched by a case falls back to the scale strategy.
     */
    protected void initializeAltitudeChangeStrategy() {
        switch (altitudeChangeStrategyType) {
            case NOISE:
                altitudeChangeStrategy = new AltitudeStrategyNoise(_verticalStepDistribution);
                break;
            case SCALE:
                altitudeChangeStrategy = new AltitudeStrategyScale(_verticalStepDistribution);
                break;
            case NOISE_SCALE:
                altitudeChangeStrategy = new AltitudeStrategyNoiseWithScale(_verticalStepDistribution);
                break;
            default:
                altitudeChangeStrategy = new AltitudeStrategyScale(_verticalStepDistribution);
        }
    }

    /**
     * The floor and ceiling regions mark where particles may move down or up between floors, and
     * maxElevation is the upper altitude bound used by the vertical filter.
     */
    public void initializeFloorTopography(WallsAbstract walls,
                                          WallsAbstract floor,
                                          WallsAbstract ceiling,
                                          double maxElevation,
                                          long floorId) {
        _walls = walls;
        _floor = floor;
        _ceiling = ceiling;
        _floorHeight = maxElevation;
        setFloorId(floorId);
    }

    public void initializeParticlesAltitude() {
        for(int i=0; i<_particles.size(); i++) {
            _particles.get(i).setZ(startingAltitude + _altitudeDistribution.draw());
        }
    }

    @Override
    protected boolean isInStairs(Particle p) {
        // A null region counts as containing nothing, so with both regions null no particle is in
        // stairs.
        boolean isInStairs = false;
        if(_ceiling != null)
            isInStairs = _ceiling.contains(p);

        if(isInStairs == false && _floor != null)
            isInStairs = _floor.contains(p);

        return isInStairs;
    }

    @Override
    public void filter(IndoorLocation userLocation, long timestamp) {
        // Altitudes are reset around startingAltitude only once, before the first horizontal
        // update.
        if (!isInitialized) {
            initializeParticlesAltitude();
            isInitialized = true;
        }
        super.filter(userLocation, timestamp);

        lastWifiLocation = userLocation;
    }

    /**
     * Added particles have weight 0 and speed angle 0, and no normalization is done, so they count
     * only after some later step gives them weight.
     */
    public void addParticles(int numberToAdd, IndoorLocation pl) {
        for (int i = 0; i < numberToAdd; i++) {
            Particle p = new Particle();
            p.setX(pl.getX() + _positionDistribution.draw());
            p.setY(pl.getY() + _positionDistribution.draw());
            p.setZ(startingAltitude);
            p.setWeight(0);
            _particles.add(p);
        }

        _tmp = new ArrayList<>(_particles);
        _particlesNr = _particles.size();
    }

    public void filter(double verticalStep, long timestamp) {
        transferParticlesUp = new ArrayList<>();
        transferParticlesDown = new ArrayList<>();

        ArrayList<Particle> ignoredParticles = new ArrayList<>();

        Particle p;

        // Particles leaving the floor through stairs are moved to the transfer lists,
        // the others stay on this floor (clamped and zero-weighted if they left elsewhere)
        for(int i=0; i < _particles.size(); i++) {
            // The strategy and the region tests read the original particle, while the copy
            // receives the new Z and is what gets kept or transferred.
            p = new Particle(_particles.get(i));
            double newZ = altitudeChangeStrategy.calculate(_particles.get(i), verticalStep);
            p.setZ(newZ);
            // Example with _floorHeight 3.0: a new Z of 3.2 inside the ceiling region goes to the
            // up list, while the same Z outside it is clamped to 3.0 with weight 0 and stays.
            if(newZ > _floorHeight) {
                if(_ceiling != null && _ceiling.contains(_particles.get(i))) {
                    transferParticlesUp.add(p);
                }
                else {
                    p.setZ(_floorHeight);
                    p.setWeight(0);
                    ignoredParticles.add(p);
                }
            } else if (newZ < 0) {
                if(_floor != null && _floor.contains(_particles.get(i))) {
                    transferParticlesDown.add(p);
                }
                else {
                    p.setZ(0);
                    p.setWeight(0);
                    ignoredParticles.add(p);
                }
            } else {
                ignoredParticles.add(p);
            }
        }

        // Transferred particles are dropped from this floor, so the particle count shrinks by the
        // size of both transfer lists.
        _particles = ignoredParticles;
        _tmp = new ArrayList<>(_particles);
        _particlesNr = _particles.size();

        conditionalResample();
    }

    public int getEffectiveParticlesNumber() {
        // Returns the value that normalize() returns, truncated to int; it also normalizes the set
        // as a side effect.
        return (int) normalize();
    }

    public ArrayList<Particle> getTransferParticlesDown() {
        return transferParticlesDown;
    }

    public ArrayList<Particle> getTransferParticlesUp() {
        return transferParticlesUp;
    }
}
