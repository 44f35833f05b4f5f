/*
 * Estimates the current floor with a one-dimensional particle filter over height, combining
 * vertical step movement with external per-floor scores. The constructor sorts floors by level
 * number, stacks their heights into start offsets and a total ceiling height, and spreads
 * particles over random floors. onVerticalStepDetected moves and ages the particles, kills those
 * that leave the height span, and resamples when too few survive. onWifiScoreChange, fed by
 * addRssiData through FloorDetector, normalizes scores, resamples toward them and stores the
 * resulting particle shares as an array in result, which run returns. particles,
 * currentScoreDistribution and result are mutable state shared by these paths.
 */
package com.samsung.deploy.ips_common.floordetector;

import com.samsung.deploy.ips_common.core.data.NeuralNetworkPredictor;
import com.samsung.deploy.ips_common.core.data.RssiAware;
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.VerticalStepData;
import com.samsung.deploy.ips_common.data.Rssi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.supportmanager.positioning.location.detector.FloorDetector;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.NormalDistribution;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.ScoresCalculator;

public class ParticleFilterPressurePathlossFloorDetector implements NeuralNetworkPredictor<float[], float[]>, RssiAware {
    /**
     * Standard deviation of the noise added to each vertical step, also used by the distribution
     * that supplies particle scaling factors.
     */
    float verticalStepStdDev = 0.2f;
    /**
     * New particles start this far above their floor's start height, plus noise with
     * startingAltitudeStdDev.
     */
    float startingAltitude = 1.2f;
    float startingAltitudeStdDev = 0.2f;

    private List<VerticalParticle> particles = new ArrayList<>();
    /**
     * Loops over particles run to this count rather than to the list size, so it must equal the
     * number of particles created by initializeParticles.
     */
    int particleNumber = 1000;
    private List<Float> floorHeightStart = new ArrayList<>();
    /**
     * Lower and upper bounds of valid height; a particle moved outside them is marked dead.
     * ceilingHeight becomes the sum of all floor heights in the constructor.
     */
    double floorHeight = 0, ceilingHeight = 0;
    /**
     * Weight passed to ScoresCalculator.smoothDistribution when a target distribution is far from
     * the particle distribution.
     */
    private double smoothingRatio = 0.8277920879108992;
    /**
     * Used in two ways. It is the fraction of alive particles below which a vertical step triggers
     * resampling, and the distance above which resampleParticles smooths toward the target.
     */
    private double globalResampleThreshold = 0.2;
    /**
     * Maps floor ID to the target share of particles that the remove and add steps of resampling
     * work toward. It is replaced as a whole, not updated in place.
     */
    public Map<Long, Double> currentScoreDistribution = new HashMap<>();

    /**
     * When true, trimming keeps the oldest particles on a floor.
     */
    boolean useParticleAge = true;

    /**
     * Last computed per-floor prediction array, returned by run; empty until the first non-null
     * score update.
     */
    float[] result = new float[0];
    /**
     * Fixed seed, so the same input sequence gives the same particles.
     */
    Random random = new Random(1234567890);

    FloorScoresConverter floorScoresConverter;
    RssiListToAccessPointListConverter rssiConverter;
    private FloorDetector floorDetector;

    NormalDistribution _altitudeDistribution;
    NormalDistribution _verticalStepDistribution;

    private List<Floor> floors;

    public ParticleFilterPressurePathlossFloorDetector(Venue venue, FloorScoresConverter floorScoresConverter) {
        this.floorScoresConverter = floorScoresConverter;
        rssiConverter = new RssiListToAccessPointListConverter(venue);
        floorDetector = new FloorDetector(venue);
        this._altitudeDistribution = new NormalDistribution(random, 0, startingAltitudeStdDev);
        this._verticalStepDistribution = new NormalDistribution(random, 0, verticalStepStdDev);

        // floor preparation for ceiling and floor heights
        this.floors = venue.getFloors();
        // Sorting ascending by level makes list index order match stacking order, which
        // floorHeightStart and findFloorIndex depend on.
        Collections.sort(this.floors, new FloorLevelNumberComparator());

        ceilingHeight = 0;
        // Each start is the sum of the heights below it: heights 4, 3 and 5 give starts 0, 4 and 7
        // and a ceilingHeight of 12.
        for (Floor floor : this.floors) {
            floorHeightStart.add(new Float(ceilingHeight));
            ceilingHeight += floor.getFloorHeight();
        }
        // Генерация частиц
        initializeParticles();
    }

    /**
     * Returns the index of the floor whose open interval (start, start + height) contains the
     * height, or -1. Boundaries belong to no floor: with starts 0 and 4, heights 0 and 4.0 both
     * give -1.
     */
    private int findFloorIndex(double height) {
        for (int i = 0; i < floorHeightStart.size(); i++) {
            float heightStart = floorHeightStart.get(i).floatValue();
            if (height > heightStart && height < heightStart + floors.get(i).getFloorHeight()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills each floor up to its target count by reviving particles from unusedParticles in order.
     * A revived particle copies height and scaling from a random particle already on that floor;
     * on an empty floor it gets a fresh height of floor start plus startingAltitude plus noise.
     * Revived particles are not added to particlesOnFloor, so copies are drawn only from the
     * particles already there. Once unusedParticles runs out, any remaining shortfall is left
     * unfilled.
     */
    protected void addParticlesToMatchDistribution(HashMap<Long, ArrayList<VerticalParticle>> floorParticleMapping, ArrayList<VerticalParticle> unusedParticles) {
        int unusedIndex = 0;
        // iteration over floor to add any missing particle.
        for (int i = 0; i < floors.size(); i++) {
            long floorId = floors.get(i).getFloorID();
            // The target is the share times the total, truncated: a share of 0.257 gives 257
            // particles. currentScoreDistribution must hold every floor's ID.
            int floorParticleTarget = (int) (currentScoreDistribution.get(floorId) * particleNumber);
            ArrayList<VerticalParticle> particlesOnFloor = floorParticleMapping.get(floorId);
            if (floorParticleTarget > particlesOnFloor.size()) {
                int particleToAddCount = floorParticleTarget - particlesOnFloor.size();
                for (int x = 0; x < particleToAddCount; x++) {
                    // Both fresh values are drawn even when they are overwritten below, so each
                    // added particle consumes random numbers either way.
                    double particleNewHeight = startingAltitude + _altitudeDistribution.draw() + floorHeightStart.get(i).floatValue();
                    double particleNewScaling = _verticalStepDistribution.nextRandDouble();
                    if (particlesOnFloor.size() > 0) {
                        // if a particle exist on this floor we use it as a base for the new particle
                        VerticalParticle randomParticle = particlesOnFloor.get(random.nextInt(particlesOnFloor.size()));
                        particleNewHeight = randomParticle.getHeight();
                        particleNewScaling = randomParticle.getScaling();
                    }

                    if (unusedIndex < unusedParticles.size()) {
                        VerticalParticle toUseParticle = unusedParticles.get(unusedIndex);
                        toUseParticle.setHeight(particleNewHeight);
                        toUseParticle.setAlive(true);
                        toUseParticle.setScaling(particleNewScaling);
                        toUseParticle.setAge(0);
                        unusedIndex++;
                    }
                }
            }
        }
    }

    @Override
    public void addRssiData(long timestampNano, List<Rssi> rssiList) {
        ArrayList<AccessPoint> accessPointList = rssiConverter.convert(rssiList);
        // FloorDetector turns the visible access points into per-floor Wi-Fi scores that then
        // drive resampling.
        floorDetector.detectFloorFromApList(accessPointList);
        onWifiScoreChange(floorDetector.getWifiScores());
    }

    Map<Long, Double> calculateParticlesDistribution() {
        // Gives each floor's share of alive particles that lie on a floor. With none, every floor
        // gets an equal share.
        int[] floorParticleCount = new int[floors.size()];
        int aliveVerticalParticle = 0;
        int currentFloor = -1;
        // Only alive particles inside some floor's interval are counted; a dead particle, or one
        // sitting on a boundary, is left out of both counts. Example: 600 counted with 150 on
        // floor 0 gives floor 0 a share of 0.25.
        for (int i = 0; i < particleNumber; i++) {
            if (particles.get(i).alive) {
                currentFloor = findFloorIndex(particles.get(i).getHeight());
                if (currentFloor != -1) {
                    aliveVerticalParticle++;
                    floorParticleCount[currentFloor]++;
                }
            }
        }
        // on a le nombre de particule vivante par filtre
        Map<Long, Double> finalMap = new HashMap<>();
        for (int i = 0; i < floors.size(); i++) {
            if (aliveVerticalParticle == 0) {
                finalMap.put(floors.get(i).getFloorID(), 1.0 / floors.size());
            } else {
                finalMap.put(floors.get(i).getFloorID(), (((double) floorParticleCount[i]) / aliveVerticalParticle));
            }
        }
        return finalMap;
    }

    /**
     * Picks each particle's floor uniformly, so starting shares are about equal. The venue must
     * have at least one floor, since nextInt(0) throws.
     */
    protected void initializeParticles() {
        for (int i = 0; i < particleNumber; i++) {
            int floorIndex = random.nextInt(floors.size());
            double particleNewHeight = startingAltitude + _altitudeDistribution.draw() + floorHeightStart.get(floorIndex).floatValue();
            double scalingFactor = _verticalStepDistribution.nextRandDouble();
            particles.add(new VerticalParticle(particleNewHeight, true, scalingFactor, 0));
        }
    }

    /**
     * Groups particles by floor ID. Key -1 collects dead particles and alive ones outside every
     * floor interval, and resampling reuses that list as its pool.
     */
    public HashMap<Long, ArrayList<VerticalParticle>> mapParticleByFloor() {
        HashMap<Long, ArrayList<VerticalParticle>> floorParticleMapping = new HashMap<>();
        // -1 is to store death particle for reuse
        floorParticleMapping.put(-1L, new ArrayList<>());
        for (Floor floor : floors) {
            floorParticleMapping.put(floor.getFloorID(), new ArrayList<VerticalParticle>());
        }

        int currentFloor = -1;
        for (int i = 0; i < particleNumber; i++) {
            currentFloor = findFloorIndex(particles.get(i).getHeight());
            long listIndex = particles.get(i).alive ? (currentFloor != -1 ? floors.get(currentFloor).getFloorID() : -1) : -1;
            floorParticleMapping.get(listIndex).add(particles.get(i));
        }
        return floorParticleMapping;
    }

    /**
     *
     * change the height of each particles depending on the vertical step height
     *
     */
    public void onVerticalStepDetected(long timestampNano, VerticalStepData verticalStepData) {
        // Increase age of each particle
        for (VerticalParticle particle : particles) {
            // Ages grow on every step so that trimming can prefer the oldest particles.
            particle.age = particle.age + 1;
        }

        // changing particle height, mark them dead if they are out of ceiling / floor
        for (int i = 0; i < particleNumber; i++) {
            if (particles.get(i).alive) {
                // Step height plus noise is scaled per particle: height 5.2, step 3.0, noise 0.1
                // and scaling 1.0 give 8.3.
                double particleNewHeight = particles.get(i).height + (verticalStepData.getHeight() + _verticalStepDistribution.draw()) * particles.get(i).scaling;
                particles.get(i).setHeight(particleNewHeight);
                if (particleNewHeight < floorHeight || particleNewHeight > ceilingHeight) {
                    particles.get(i).setAlive(false);
                }
            }
        }

        int numberOfAliveParticle = 0;
        for (int i = 0; i < particleNumber; i++) {
            if (particles.get(i).alive) {
                numberOfAliveParticle++;
            }
        }

        // on a le nombre de particule vivante par filtre
        Map<Long, Double> finalMap = calculateParticlesDistribution();
        currentScoreDistribution = finalMap;
        // With 1000 particles and a threshold of 0.2, this resamples when fewer than 200 survive.
        // The particles' own shares serve as the target, so freed particles are spread across
        // floors in roughly those proportions.
        if (numberOfAliveParticle < globalResampleThreshold * particleNumber) {
            // Resampling on global map, using the current particle distribution as input
            resampleParticles(finalMap);
        }
    }


    /**
     * Scores are divided by their total so they sum to one before resampling; {A: 2, B: 6} becomes
     * {A: 0.25, B: 0.75}. A null map skips resampling and leaves result unchanged, but the
     * particles still age.
     */
    protected void onWifiScoreChange(Map<Long, Double> wifiScores) {
        if (wifiScores != null) {
            double wifiScoreTotal = 0;
            for (Map.Entry<Long, Double> entry : wifiScores.entrySet()) {
                wifiScoreTotal += entry.getValue().doubleValue();
            }
            HashMap<Long, Double> normalizeScore = new HashMap<>();
            for (Map.Entry<Long, Double> entry : wifiScores.entrySet()) {
                normalizeScore.put(entry.getKey(), entry.getValue() / wifiScoreTotal);
            }
            resampleParticles(normalizeScore);

            Map<Long, Double> finalMap = calculateParticlesDistribution();
            // result holds the particle shares after resampling, not the raw scores, laid out in
            // the converter's floor order.
            result = floorScoresConverter.convertFromScoresCalculatorToFloorPredictions(finalMap);
        }
        // increase age of particle
        for (VerticalParticle particle : particles) {
            particle.age = particle.age + 1;
        }
    }

    /**
     * Trims each floor that holds more particles than its target, keeping the first target + 1 in
     * list order (the oldest when useParticleAge is set) and appending the rest to
     * unusedParticles. Example: a target of 100 with 150 particles on the floor keeps 101 and
     * frees 49. A share of 0 still keeps one particle. Trimmed particles keep their height and
     * alive flag until the add step reuses them.
     */
    protected void removeParticlesExcessingDistribution(HashMap<Long, ArrayList<VerticalParticle>> floorParticleMapping, ArrayList<VerticalParticle> unusedParticles) {
        // iteration over floor to remove excess particle.
        for (int i = 0; i < floors.size(); i++) {
            long floorId = floors.get(i).getFloorID();
            int floorParticleTarget = (int) (currentScoreDistribution.get(floorId) * particleNumber);
            ArrayList<VerticalParticle> particlesOnFloor = floorParticleMapping.get(floorId);
            // sort particles by age
            if (useParticleAge) {
                // downward order
                particlesOnFloor.sort((a, b) -> Long.compare(b.age, a.age));
            }
            if (floorParticleTarget < particlesOnFloor.size()) {
                // remove particle in excess
                // + 1 is important to avoid removing all particle when the score is very low (===0)
                floorParticleTarget = floorParticleTarget + 1;
                List<VerticalParticle> finalList = particlesOnFloor.subList(0, floorParticleTarget);
                unusedParticles.addAll(particlesOnFloor.subList(floorParticleTarget, particlesOnFloor.size()));
                // remaining particle which can be used in next algorithm
                particlesOnFloor = new ArrayList<>(finalList);
                floorParticleMapping.put(floorId, particlesOnFloor);
            }
        }
    }

    /**
     * The parameter shadows the field: the parameter is the target, while the field is reset to
     * the particles' own shares. The field moves toward the target, through smoothing, only when
     * the two differ by more than globalResampleThreshold; otherwise the target has no effect.
     * Removing runs before adding so that trimmed particles join the reuse pool.
     */
    protected void resampleParticles(Map<Long, Double> currentScoreDistribution) {
        this.currentScoreDistribution = calculateParticlesDistribution();
        double globalDistance = ScoresCalculator.calculateScoresDistributionsDistance(currentScoreDistribution, this.currentScoreDistribution);
        if (globalDistance > globalResampleThreshold) {
            this.currentScoreDistribution = ScoresCalculator.smoothDistribution(this.currentScoreDistribution, currentScoreDistribution, smoothingRatio);
        }

        HashMap<Long, ArrayList<VerticalParticle>> floorParticleMapping = mapParticleByFloor();

        ArrayList<VerticalParticle> unusedParticles = floorParticleMapping.get(-1L);
        // calculate particle distribution to find excess particles

        removeParticlesExcessingDistribution(floorParticleMapping, unusedParticles);

        // Reusing unused particles based on random existing particles on the floor
        addParticlesToMatchDistribution(floorParticleMapping, unusedParticles);
    }

    @Override
    public float[] run(float[] features) {
        // Ignores features and returns the array from the last score update.
        return result;
    }

    @Override
    public void close() {

    }

    public Map<Long, Double> getCurrentScoreDistribution() {
        return currentScoreDistribution;
    }

    /**
     * Returns the internal list itself, so changes made by callers affect height lookups.
     */
    public List<Float> getFloorHeightStart() {
        return floorHeightStart;
    }

    public List<Floor> getFloors() {
        return floors;
    }
}
