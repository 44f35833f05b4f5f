/*
 * Tracks an indoor position with a particle filter: each step-detection (PDR) sample moves every
 * particle by a noisy speed and heading, and each accepted wifi fix reweights particles by a
 * normal density of their distance to that fix. Particles that leave the walls' area or cross a
 * wall get zero weight. Weights are normalised after every update, and particles are resampled
 * when the effective particle count drops below a threshold. The expected order is
 * initialize(Floor) and setWalls, then reset(), which builds the particles and enables both filter
 * overloads. `_particles` and `_tmp` are a double buffer swapped by resample. Timestamp
 * differences are divided by 1e9 (nanoseconds to seconds) before being compared with the
 * per-second settings.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter;

import java.util.ArrayList;
import java.util.Random;

import org.apache.commons.math3.util.FastMath;

import pl.jalbetor.ips.pack.model.AlgoConfig;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.supportmanager.positioning.location.detector.WifiLongJumpDetector;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.estimators.AntColonyPositionEstimator;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.estimators.MeanPositionEstimator;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.estimators.ParticlesFinalLocationEstimator;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.estimators.ParticlesGridClustering;
import pl.jalbetor.ips.supportmanager.walls.Box;
import pl.jalbetor.ips.supportmanager.walls.WallsAbstract;

/**
 * Implements AlgoConfig.Initializable so a floor's algorithm configuration can override the
 * defaults below through initialize(Floor).
 */
public class ParticleFilter implements AlgoConfig.Initializable {

    public static final double DOUBLE_PI = 2 * Math.PI;
    /**
     * Long.MIN_VALUE sentinel, so the first real timestamp always passes a `_lastTimestamp <
     * timestamp` check.
     */
    public static final long NO_TIME = Long.MIN_VALUE;

    /**
     * Blend weight for speed in newSpeedAngle(Particle, ...): for example, old speed 1.0 and drawn
     * speed 0.5 give 0.5*0.8698 + 0.1302*1.0 ≈ 0.565.
     */
    double AB_FILTER = 0.8697672722029195;
    /**
     * Chance per particle that its heading is replaced by a draw around walkingDirection; this
     * only applies while walkingDirection is non-null.
     */
    double useWalkingDirectionPropability = 0.2;
    Double walkingDirection = null;
    WallsAbstract _walls;
    /**
     * Standard deviation of the normal distribution centred on walkingDirection.
     */
    double minWalkingDirectionDeviation = 0.1f;


    IndoorLocation filteredLocation;
    private long floorId;


    /**
     * Returns null until a wifi fix has been accepted. Otherwise the configured estimator reduces
     * the current particles to one location, the long-jump detector is told about it, and a clone
     * is returned so callers cannot alter `filteredLocation`.
     */
    public IndoorLocation calculateCurrentLocation() {
        if(!_wifi_present) return null;

        filteredLocation = locationEstimator.calculate(_particles);

        if (wifiLongJumpDetector != null) {
            wifiLongJumpDetector.updateFilteredLocation(filteredLocation);
        }

        if (filteredLocation == null)
            return null;
        return filteredLocation.clone();
    }

    boolean useWallsIntersection = true;
    /**
     * Zero-mean normal used both to scatter particles around a wifi fix and as the density that
     * weights particles by distance. Its nextRandDouble also supplies random headings and
     * resampling draws.
     */
    NormalDistribution _positionDistribution;


    /**
     * When true, a wifi update replaces each weight with the distance density instead of
     * multiplying the existing weight by it.
     */
    boolean  _isWeightFactorOnes = true;

    /**
     * Lower bound on the speed noise deviation, so a zero deviation reported by PDR still spreads
     * the particles.
     */
    float _minSpeedDeviation = 0.11539974f;

    float _minHeadingDeviation = 0.056931496f;

    /**
     * Resampling happens when the effective count is below this fraction of the particle count.
     */
    float _resampleTreshold = 0.8f;

    /**
     * Particles per unit area in grid mode; the lattice step is 1/sqrt(density), about 0.53 for
     * the default value.
     */
    float _particlesDensity = 3.5627062f;

    /**
     * Minimum seconds between accepted wifi fixes.
     */
    double _minWifiTimestep = 2.7376022338867188f;

    /**
     * A positive value means a fixed number of particles placed at the first wifi fix; zero or
     * negative selects a lattice over the walls.
     */
    int _particlesNr = 0;
    float _probNoa = 0.01f;

    long _lastPdrTimestamp = NO_TIME;
    /**
     * Latest timestamp seen from either PDR or wifi; resample uses it to compute elapsed time.
     */
    long _lastTimestamp = NO_TIME;

    float _effectiveParticlesNr = 0.f;

    float _meanPositionX = 0;
    float _meanPositionY = 0;
    float _meanPositionAccuracy = 0;


    Random _random;

    /**
     * Set at the end of initialize(); both filter overloads ignore input until then.
     */
    boolean _canFilterBeUsed;
    ArrayList<Particle> _particles;
    /**
     * Spare buffer that resample fills index by index and then swaps with `_particles`, so it must
     * hold as many entries as `_particles`.
     */
    ArrayList<Particle> _tmp;
    /**
     * Cumulative weights with a leading 0, so it has one more slot than there are particles.
     */
    double bins[];

    long _lastWifiTimestamp;
    /**
     * The last accepted fix is the centre for new and initially scattered particles.
     */
    double _lastWifiLocationX;
    double _lastWifiLocationY;
    long _lastResampleTimestamp;

    /**
     * Per-second probability that resampling replaces a slot with a fresh particle around the last
     * wifi fix.
     */
    float _probNewParticle = 0.0053385454f;

    boolean _wifi_present = false;

     /**
      * initialize(Floor) may replace this or set it to null, so every use is null-checked.
      */
     WifiLongJumpDetector wifiLongJumpDetector = new WifiLongJumpDetector();

     protected ParticlesFinalLocationEstimator locationEstimator = new ParticlesGridClustering();

    /**
     * Returns null when no walking direction is set, which makes updateWalkingDirectionAngle do
     * nothing.
     */
    private NormalDistribution createWalkingDirectionDistribution() {
        NormalDistribution result;

        if (walkingDirection != null) {
            result = new NormalDistribution(_random, walkingDirection, minWalkingDirectionDeviation);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * With probability useWalkingDirectionPropability, overwrites the particle's heading with a
     * draw from the walking-direction distribution; any other heading is left untouched.
     */
    private void updateWalkingDirectionAngle(Particle particle, NormalDistribution distribution, Random random) {
        if (distribution != null) {
            if (random.nextDouble() < useWalkingDirectionPropability) {
                particle.setSpeedAngle(distribution.draw());
            }
        }

    }

    /**
     * Builds an empty filter whose position distribution uses the default standard deviation; it
     * cannot be used until initialize() runs through reset().
     */
    public ParticleFilter(Random random) {
        _random = random;
        _canFilterBeUsed = false;
        _lastWifiTimestamp = NO_TIME;
        _lastWifiLocationX = 0;
        _lastWifiLocationY = 0;
        _lastResampleTimestamp = NO_TIME;
        this._positionDistribution = new NormalDistribution();
        this._positionDistribution.setRandom(this._random);
        this._positionDistribution.setMean(0.);
        this._positionDistribution.setStdDev(2.709963515702723);
        _particles = new ArrayList<>();
        _tmp = new ArrayList<>();

    }


    /**
     * Hook that returns false here; when an override returns true, newSpeedAngle halves that
     * particle's speed noise.
     */
    protected boolean isInStairs(Particle particle) {
        return false;
    }


    /**
     * Computes the effective particle count 1/Σ(w/sum)² without changing any weight, returning the
     * particle count when the weights sum to zero or less. For example, weights 1, 1, 2 normalise
     * to 0.25, 0.25, 0.5, giving 1/0.375 ≈ 2.67.
     */
    float calculateEffectiveParticlesNumber() {
        double sumOfw = 0;
        double sumOfWSquared = 0;

        for (int i = 0; i < _particles.size(); ++i) {
            sumOfw += _particles.get(i).getWeight();
        }

        double result = _particles.size();

        if (!(sumOfw <= 0)) {
            for (int i = 0; i < _particles.size(); ++i) {
                final double element = _particles.get(i).getWeight() / sumOfw;
                sumOfWSquared += (element * element);
            }

            result = 1.f / sumOfWSquared;
        }
        return (float) result;
    }

    /**
     * normalize must run first, because it yields the effective count and makes the weights sum to
     * 1 for resample. With 100 particles and threshold 0.8, resampling happens below 80.
     */
    void conditionalResample() {


        _effectiveParticlesNr = normalize();


        if (_effectiveParticlesNr < ((float) _particles.size()) * _resampleTreshold) {
            resample();
        }
    }

    /**
     * Places the particle by adding independent normal offsets to the last fix in x and y, stops
     * it, and gives it a random heading.
     */
    protected void createNewParticle(Particle particle) {
        particle.setX(_lastWifiLocationX + _positionDistribution.draw());
        particle.setY(_lastWifiLocationY + _positionDistribution.draw());
        particle.setSpeed(0.);
        particle.setSpeedAngle(_positionDistribution.nextRandDouble() * DOUBLE_PI);
    }

    void deleteParticles() {
        _particles.clear();
        _tmp.clear();

    }

    /**
     * PDR update, ignored until the filter has been initialised.
     */
    public void filter(long timestamp,
                       double pdrSpeedMean,
                       double pdrSpeedDeviation,
                       double pdrHeadingMean,
                       double pdrHeadingDeviation) {
        if (_canFilterBeUsed) {
            newSpeedAngle(timestamp, pdrSpeedMean, pdrSpeedDeviation, pdrHeadingMean, pdrHeadingDeviation);
        }
    }//filter(speed)

    /**
     * Weighted circular mean of the headings, formed by summing weighted cos and sin and taking
     * atan2. This avoids wrap-around: 350° and 10° with equal weights give 0°, not 180°.
     */
    public double getAngle() {
        double sumCos = 0;
        double sumSin = 0;
        for (int i = 0; i < _particles.size(); ++i) {
            sumCos += FastMath.cos(_particles.get(i).getSpeedAngle()) * _particles.get(i).getWeight();
            sumSin += FastMath.sin(_particles.get(i).getSpeedAngle()) * _particles.get(i).getWeight();
        }
        return FastMath.atan2(sumSin, sumCos);
    }


    /**
     * Runs its body only on the first accepted fix after initialisation. In fixed-count mode it
     * scatters every particle around that fix with weight 1/n, while lattice particles keep their
     * positions.
     */
    void initAfterWifi() {
        if (!_wifi_present) {
            if (_particlesNr > 0) {// use random particles
                double weight = 1.0 / _particles.size();
                NormalDistribution distribution = createWalkingDirectionDistribution();

                for (Particle particle : _particles) {
                    particle.setX(_lastWifiLocationX + _positionDistribution.draw());
                    particle.setY(_lastWifiLocationY + _positionDistribution.draw());
                    particle.setSpeed(0.);
                    particle.setSpeedAngle(_positionDistribution.nextRandDouble() * DOUBLE_PI);

                    updateWalkingDirectionAngle(particle, distribution, _random);

                    particle.setWeight(weight);
                }//for
            }//particlesNr
            _wifi_present = true;
        }
    }//init_after_wifi()

    /**
     * Clears all timestamps and particles. Without walls it returns early, leaving
     * `_canFilterBeUsed` as it was; otherwise it builds particles for the chosen mode and enables
     * filtering.
     */
    void initialize() {
        _lastTimestamp = NO_TIME;
        _lastPdrTimestamp = NO_TIME;
        _lastResampleTimestamp = NO_TIME;
        _lastWifiTimestamp = NO_TIME;
        deleteParticles();
        _wifi_present = false;

        if (_walls == null) return;
        NormalDistribution distribution = createWalkingDirectionDistribution();


        if (_particlesNr > 0) {
            // Fixed-count particles get only a heading here; their positions are set by
            // initAfterWifi on the first fix.
            _particles = new ArrayList<>();
            _tmp = new ArrayList<>();
            for (int i = 0; i < _particlesNr; ++i) {
                final Particle particle = new Particle();
                particle.setSpeedAngle(_positionDistribution.nextRandDouble() * DOUBLE_PI);

                updateWalkingDirectionAngle(particle, distribution, _random);

                _particles.add(particle);
                // `_tmp` is filled to the same size so that resample can address every index.
                _tmp.add(particle);
            }


            bins = new double[_particles.size() + 1];
        } else {
            final Box boundingBox = this.getWalls().getBoundingBox();
            final double step = 1. / FastMath.sqrt(_particlesDensity);
            // Floor and ceil widen the range so the lattice covers the whole box: x from 0.2 to
            // 2.0 with step 0.53 gives indices 0..4, i.e. x = 0, 0.53, 1.06, 1.59, 2.12.
            int minx = (int) Math.floor(boundingBox.getFirst().getX() / step);
            final int maxx = (int) Math.ceil(boundingBox.getSecond().getX() / step);
            final int miny = (int) Math.floor(boundingBox.getFirst().getY() / step);
            final int maxy = (int) Math.ceil(boundingBox.getSecond().getY() / step);

            for (; minx <= maxx; minx++) {
                for (int y = miny; y <= maxy; y++) {
                    final Particle particle = new Particle();
                    particle.setX(minx * step);
                    particle.setY(y * step);
                    // Only lattice points inside the walls become particles.
                    if (getWalls().contains(particle)) {

                        particle.setSpeedAngle(_positionDistribution.nextRandDouble() * DOUBLE_PI);

                        updateWalkingDirectionAngle(particle, distribution, _random);
                        particle.setSpeed(0.);
                        particle.setWeight(1.);
                        _particles.add(particle);
                    }//if
                }
            }

            // Keeps the list non-empty, so 1/size and bins stay valid even when no lattice point
            // lies inside the walls.
            if (_particles.size() == 0)
                _particles.add(new Particle());

            // Unlike fixed-count mode, the spare buffer holds separate copies.
            _tmp = new ArrayList<>();
            for (int i = 0; i < _particles.size(); ++i) {
                _tmp.add(new Particle(_particles.get(i)));
            }

            bins = new double[_particles.size() + 1];
            // All weights are 1, so normalize gives each particle 1/n and an effective count of n;
            // resampling therefore happens only if the threshold exceeds 1.
            conditionalResample();
        }
        _canFilterBeUsed = true;
    }

    /**
     * Advances `_lastTimestamp` and the detector only forward. The first sample just sets the PDR
     * baseline, and samples no newer than the last one are ignored. Otherwise each particle moves
     * with fresh noise, is zeroed if it ends outside the walls or crosses one, and the set is then
     * normalised and possibly resampled.
     */
    void newSpeedAngle(final long timestamp,
                       final double pdrSpeedMean,
                       final double pdrSpeedDeviation,
                       final double pdrHeadingMean,
                       final double pdrHeadingDeviation) {

        if(_lastTimestamp < timestamp) {
            _lastTimestamp = timestamp;

            if (wifiLongJumpDetector != null) {
                wifiLongJumpDetector.updateLastTimestamp(timestamp);
            }
        }

        if (_lastPdrTimestamp == NO_TIME) {
            _lastPdrTimestamp = timestamp;
            return;
        } else if (timestamp > _lastPdrTimestamp) {
            _lastPdrTimestamp = timestamp;

            // Fixed-count particles have no meaningful positions before the first fix, so only the
            // timestamp is recorded.
            if (_particlesNr > 0 && !_wifi_present) {
                return;
            }

            // Deviations are floored at the configured minimums before the per-particle noise is
            // drawn.
            NormalDistribution speedDistribution = new NormalDistribution
                    (_random, pdrSpeedMean, Math.max(pdrSpeedDeviation, _minSpeedDeviation));
            NormalDistribution headingDistribution = new NormalDistribution
                    (_random, pdrHeadingMean, Math.max(pdrHeadingDeviation, _minHeadingDeviation));

            // Reused holder for each particle's position before the move, so the wall-crossing
            // test can use the segment from old to new position.
            Point p = new Point();


            for (Particle particle : _particles) {
                double speedNoise = speedDistribution.draw();
                double headingNoise = headingDistribution.draw();

                p.setX(particle.getX());
                p.setY(particle.getY());
                if (isInStairs(particle)) {
                    speedNoise /= 2.;
                }


                newSpeedAngle(particle, (speedNoise), headingNoise);
                if (getWalls().contains(particle)) {

                    if (useWallsIntersection && getWalls().intersects(p, particle)) {
                        particle.setWeight(0.);
                    }
                } else {
                    // A particle that ends outside the walls loses all weight; normalize or
                    // resample then removes its influence.
                    particle.setWeight(0.);
                }

            }//for
            conditionalResample();
        }
    }//newSpeedAngle() with timestamp check

    /**
     * Scales the weights to sum to 1 and returns the effective count 1/Σw². If the sum is zero or
     * less, for example when every particle hit a wall, each weight is reset to 1/n and n is
     * returned, which avoids dividing by zero.
     */
    float normalize() {
        double sum = 0;
        for (int i = 0; i < _particles.size(); ++i) {
            sum += _particles.get(i).getWeight();
        }
        // normalization
        double result = _particles.size();

        if (sum <= 0) {
            if (_particles.size() > 0) {
                double weight = 1. / (double) _particles.size();
                for (int i = 0; i < _particles.size(); ++i) {
                    _particles.get(i).setWeight(weight);
                }
            }
        } else {
            double var = 0;
            for (int i = 0; i < _particles.size(); ++i) {
                double weight = _particles.get(i).getWeight() / sum;
                _particles.get(i).setWeight(weight);
                var += weight * weight;
            }
            result = 1. / var;
        }
        return (float) result;
    }//normalize()

    /**
     * Rebuilds `bins` from the current weights, then fills each `_tmp` slot either with a fresh
     * particle near the last fix or with a copy of a particle drawn in proportion to its weight.
     * Every slot gets weight 1/n (0.25 for 4 particles), and the buffers are swapped at the end.
     */
    void resample() {
        bins = new double[_particles.size() + 1];
        final double selected = 1. / (double) _particles.size();

        double sum = 0;
        bins[0] = 0;
        for (int i = 0; i < _particles.size(); ++i) {
            sum += _particles.get(i).getWeight();
            bins[i + 1] = sum;
        }

        NormalDistribution distribution = createWalkingDirectionDistribution();

        // probability that a particle is without any change
        final double noChange = Math.pow(1.f - _probNewParticle, (_lastTimestamp - _lastResampleTimestamp) / 1.e9);
        for (int i = 0; i < _particles.size(); i++) {
            // Renewal needs a known wifi fix and a positive rate. A rate of 1 or more renews every
            // slot; otherwise it needs an earlier resample, time that has advanced, and a random
            // draw above noChange.
            boolean newParticle =
                    (_lastWifiTimestamp != NO_TIME && _probNewParticle > 0) &&
                            (_probNewParticle >= 1. ||
                             (_lastResampleTimestamp != NO_TIME && _lastTimestamp > _lastResampleTimestamp &&
                              _positionDistribution.nextRandDouble() > noChange));
            if (newParticle) {
                Particle particle = _tmp.get(i);
                particle.setWeight(selected);
                createNewParticle(particle);

                updateWalkingDirectionAngle(particle, distribution, _random);
            } else {
                // Draws a point on the cumulative-weight line. Whatever index
                // MathUtils.binarySearch returns is clamped into 0..n-1.
                final double item = _positionDistribution.nextRandDouble() * sum;
                int ind = MathUtils.binarySearch(bins, item);
                if (ind >= _particles.size()) ind = _particles.size() - 1;
                if (ind < 0) ind = 0;
                Particle particle = _particles.get(ind);
                particle.setWeight(selected);
                // Storing a copy keeps duplicates of one chosen particle as independent objects
                // that can move apart later.
                _tmp.set(i, new Particle(particle));
            }
        }
        // Records the resample time, which is the start of the next elapsed interval used for
        // noChange.
        _lastResampleTimestamp = _lastTimestamp;
        ArrayList<Particle> sw = _particles;
        _particles = _tmp;
        _tmp = sw;

    }//resample

    /**
     * Rebuilds the particles, then hands the current walls to a grid or ant estimator and
     * re-initialises it; call this after setWalls.
     */
    public void reset() {
        initialize();

        if(locationEstimator instanceof  AntColonyPositionEstimator) {
            AntColonyPositionEstimator antColonyPositionEstimator =(AntColonyPositionEstimator) locationEstimator;
            antColonyPositionEstimator.setWalls(_walls);
            antColonyPositionEstimator.init();
        }

        if(locationEstimator instanceof  ParticlesGridClustering) {
            ParticlesGridClustering particlesGridClustering= (ParticlesGridClustering) locationEstimator;
            particlesGridClustering.setWalls(_walls);
            particlesGridClustering.init();
        }
    }

    /**
     * A fix is dropped when it is null, flagged as a long jump, closer in time than
     * `_minWifiTimestep` seconds to the last accepted fix, or arrives before initialisation. For
     * example, with the default 2.74 s, a fix 1e9 ns after the previous one is dropped.
     */
    public void filter(final IndoorLocation location, long wifiTimestamp) {
        if (location == null) {
            return;
        }

        if (wifiLongJumpDetector != null && wifiLongJumpDetector.isWifiLongJumpDetected(location, wifiTimestamp)) {
            return;
        }


        if (_lastWifiTimestamp != NO_TIME && (wifiTimestamp - _lastWifiTimestamp) / 1.e9 < _minWifiTimestep) {
            return;
        }
        if (_canFilterBeUsed) {
            if (_lastTimestamp < wifiTimestamp) {
                _lastTimestamp = wifiTimestamp;

                if (wifiLongJumpDetector != null) {
                    wifiLongJumpDetector.updateLastTimestamp(wifiTimestamp);
                }
            }

            // Only accepted fixes update the time and position baseline used by the next time-step
            // check and by new particles.
            _lastWifiTimestamp = wifiTimestamp;
            _lastWifiLocationX = location.getX();
            _lastWifiLocationY = location.getY();

            if (wifiLongJumpDetector != null) {
                wifiLongJumpDetector.updateWifi(location, wifiTimestamp);
            }


            // Runs after storing the fix, so first-time scattering is centred on this fix.
            initAfterWifi();

            for (int i = 0; i < _particles.size(); ++i) {
                final double prob = positionProbability(_particles.get(i).getX(),
                        _particles.get(i).getY(),
                        _lastWifiLocationX,
                        _lastWifiLocationY);
                // The density falls with distance from the fix, so particles near it gain relative
                // weight after normalisation.
                _particles.get(i).setWeight((getIsWeightFactorOnes() ? 1. : _particles.get(i).getWeight()) * prob);
            }//for

            conditionalResample();
        }
    }//filter(location)

    /**
     * INTERNALS
     */

    void newSpeedAngle(Particle particle, final double pdrSpeedNoise, final double pdrHeadingNoise) {
        // New speed is a weighted blend of the drawn speed and the previous speed. The heading
        // accumulates the noise, and the position then moves by speed along the updated heading,
        // so speed acts as distance per PDR step.
        particle.setSpeed(pdrSpeedNoise * AB_FILTER + (1.d - AB_FILTER) * particle.getSpeed());
        particle.setSpeedAngle(particle.getSpeedAngle() + pdrHeadingNoise);
        particle.setX(particle.getX() + particle.getSpeed() * FastMath.cos(particle.getSpeedAngle()));
        particle.setY(particle.getY() + particle.getSpeed() * FastMath.sin(particle.getSpeedAngle()));
    }//newSpeedAngle(particle, speed, angle)

    /**
     * INTERFACE
     */
    @Override
    public void initialize(Floor floor) {
        // Each setting is applied only when the configuration provides it; otherwise the current
        // value stays.
        AlgoConfig algorithmsConfig = floor.getAlgorithmsConfig();

        if (algorithmsConfig.getParticleFilterUseWallsIntersection() != null) {
            setUseWallsIntersection(algorithmsConfig.getParticleFilterUseWallsIntersection());
        }
        if (algorithmsConfig.getParticleFilterPositionDistributionStdDev() != null) {
            setPositionDeviation(algorithmsConfig.getParticleFilterPositionDistributionStdDev().floatValue());
        }

        if (algorithmsConfig.getParticleFilterIgnoreWifiLongJump() != null) {
            if (algorithmsConfig.getParticleFilterIgnoreWifiLongJump()) {
                // true installs a fresh detector with default settings, false disables long-jump
                // checks; the distance and speed below therefore apply to whichever detector
                // results.
                wifiLongJumpDetector = new WifiLongJumpDetector();
            } else {
                wifiLongJumpDetector = null;
            }
        }

        if (algorithmsConfig.getParticleFilterLongJumpDistance() != null) {
            if(wifiLongJumpDetector != null) {
                wifiLongJumpDetector.setLongJumpDistance(algorithmsConfig.getParticleFilterLongJumpDistance());
            }
        }

        if (algorithmsConfig.getParticleFilterLongJumpSpeed() != null) {
            if(wifiLongJumpDetector != null) {
                wifiLongJumpDetector.setLongJumpSpeed(algorithmsConfig.getParticleFilterLongJumpSpeed());
            }
        }

        if (algorithmsConfig.getParticleFilterMinSpeedDeviation() != null) {
            setMinSpeedDeviation(algorithmsConfig.getParticleFilterMinSpeedDeviation().floatValue());
        }
        if (algorithmsConfig.getParticleFilterMinHeadingDeviation() != null) {
            setMinHeadingDeviation(algorithmsConfig.getParticleFilterMinHeadingDeviation().floatValue());
        }
        if (algorithmsConfig.getParticleFilterResampleThreshold() != null) {
            setResampleTreshold(algorithmsConfig.getParticleFilterResampleThreshold().floatValue());
        }
        if (algorithmsConfig.getParticleFilterParticlesDensity() != null) {
            setParticlesDensity(algorithmsConfig.getParticleFilterParticlesDensity().floatValue());
        }
        if (algorithmsConfig.getParticleFilterABFilterValue() != null) {
            setABFilter(algorithmsConfig.getParticleFilterABFilterValue().floatValue());
        }
        if (algorithmsConfig.getParticleFilterProbNewParticle() != null) {
            setProbNewParticle(algorithmsConfig.getParticleFilterProbNewParticle().floatValue());
        }
        if (algorithmsConfig.getParticleFilterMinWifiTimestep() != null) {
            setMinWifiTimestep(algorithmsConfig.getParticleFilterMinWifiTimestep().floatValue());
        }
        if (algorithmsConfig.getParticleFilterParticleNumber() != null) {
            setParticlesNr(algorithmsConfig.getParticleFilterParticleNumber().intValue());
        }
        if (algorithmsConfig.getParticleFilterUseWalkingDirectionPropability() != null) {
            useWalkingDirectionPropability = algorithmsConfig.getParticleFilterUseWalkingDirectionPropability().floatValue();
        }

        if (algorithmsConfig.getParticleFilterMinWalkingDirectionDeviation() != null) {
            minWalkingDirectionDeviation = algorithmsConfig.getParticleFilterMinWalkingDirectionDeviation().floatValue();
        }

        if(algorithmsConfig.getParticleFilterIsWeightFactorOnes() != null) {
            setIsWeightFactorOnes(algorithmsConfig.getParticleFilterIsWeightFactorOnes());
        }

        // Any estimator type other than ANT or CLUSTER selects the mean estimator.
        if(algorithmsConfig.getParticleFilterLocationEstimatorType() != null) {


            if(algorithmsConfig.getParticleFilterLocationEstimatorType() == AlgoConfig.ParticleFilterLocationEstimatorType.ANT) {
                locationEstimator = new AntColonyPositionEstimator();
            } else if(algorithmsConfig.getParticleFilterLocationEstimatorType() == AlgoConfig.ParticleFilterLocationEstimatorType.CLUSTER) {
                locationEstimator = new ParticlesGridClustering();
            } else {
                locationEstimator = new MeanPositionEstimator();
            }

        }

        // Passes the floor to grid and ant estimators; reset() later gives them the walls and
        // calls init.
        if(locationEstimator instanceof  AntColonyPositionEstimator) {
            ((AntColonyPositionEstimator) locationEstimator).initialize(floor);
        }

        if(locationEstimator instanceof  ParticlesGridClustering) {
            ((ParticlesGridClustering) locationEstimator).initialize(floor);
        }
    }

    public double getABFilter() {
        return AB_FILTER;
    }

    public ParticlesFinalLocationEstimator getFinalLocationEstimator() {
        return locationEstimator;
    }

    public long getFloorId() {
        return floorId;
    }

    public boolean getIsWeightFactorOnes() {
        return _isWeightFactorOnes;
    }

    public float getMinHeadingDeviation() {
        return _minHeadingDeviation;
    }

    public float getMinSpeedDeviation() {
        return _minSpeedDeviation;
    }

    public double getMinWifiTimestep() {
        return _minWifiTimestep;
    }

    /**
     * Returns the live list, not a copy; because resample swaps buffers, a reference kept across
     * updates ends up pointing at the spare buffer.
     */
    public ArrayList<Particle> getParticles() {
        return _particles;
    }

    public float getParticlesDensity() {
        return _particlesDensity;
    }

    public float getParticlesNr() {
        return _particlesNr;
    }

    public float getPositionDeviation() {
        return (float) _positionDistribution.getStdDev();
    }

    public float getProbNewParticle() {
        return _probNewParticle;
    }

    public float getProbNoa() {
        return _probNoa;
    }

    public float getResampleTreshold() {
        return _resampleTreshold;
    }

    public WallsAbstract getWalls() {
        return _walls;
    }

    public boolean isUseWallsIntersection() {
        return useWallsIntersection;
    }

    // probability density of the distance between a particle and the wifi location
    double positionProbability(double particleX, double particleY, double wifiX, double wifiY) {
        // Density of the position distribution evaluated at the particle-to-fix offset length
        // given by MathUtils.fastDLength.
        return _positionDistribution.getProbability(MathUtils.fastDLength(particleX - wifiX, particleY - wifiY));
    }

    public void setABFilter(double abFilter) {
        AB_FILTER = abFilter;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public void setIsWeightFactorOnes(boolean isWeightFactorOnes) {
        _isWeightFactorOnes = isWeightFactorOnes;
    }

    public void setMinHeadingDeviation(float minHeadingDeviation) {
        _minHeadingDeviation = minHeadingDeviation;
    }

    public void setMinSpeedDeviation(float minSpeedDeviation) {
        _minSpeedDeviation = minSpeedDeviation;
    }

    public void setMinWifiTimestep(double minWifiTimestep) {
        _minWifiTimestep = minWifiTimestep;
    }

    public void setParticlesDensity(float particlesDensity) {
        _particlesDensity = particlesDensity;
    }

    public void setParticlesNr(int particlesNr) {
        _particlesNr = particlesNr;
    }

    /**
     * Changes both the spread of scattered particles and how fast wifi weights fall with distance.
     */
    public void setPositionDeviation(float positionDeviation) {
        _positionDistribution.setStdDev(positionDeviation);
    }

    public void setProbNewParticle(float probNewParticle) {
        _probNewParticle = probNewParticle;
    }

    public void setProbNoa(float probNoa) {
        _probNoa = probNoa;
    }

    public void setResampleTreshold(float resampleTreshold) {
        _resampleTreshold = resampleTreshold;
    }

    public void setUseWallsIntersection(boolean useWallsIntersection) {
        this.useWallsIntersection = useWallsIntersection;
    }

    public void setWalkingDirection(double walkingDirection) {
        this.walkingDirection = walkingDirection;
    }

    /**
     * The particles are rebuilt for new walls only after reset().
     */
    public void setWalls(WallsAbstract walls) {
        _walls = walls;
    }

    /**
     * Setting true skips the first-fix scattering in fixed-count mode; setting false makes
     * calculateCurrentLocation return null until the next accepted fix.
     */
    public void setWifiPresent(boolean wifiPresent) {
        _wifi_present = wifiPresent;
    }


}
