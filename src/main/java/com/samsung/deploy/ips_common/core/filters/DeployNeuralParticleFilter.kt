package com.samsung.deploy.ips_common.core.filters

import com.google.common.flogger.FluentLogger
import com.samsung.deploy.ips_common.core.helper.Point
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StepData
import com.samsung.deploy.ips_common.core.sensordataprocessor.phoneposition.Positions
import com.samsung.deploy.ips_common.data.Location
import pl.jalbetor.ips.pack.model.AlgoConfig
import pl.jalbetor.ips.pack.model.Floor
import pl.jalbetor.ips.supportmanager.walls.WallsAbstract
import java.util.Random
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class DeployNeuralParticleFilter(
    numOfParticles: Int,
    startX: Double,
    startY: Double,
    private val calibrationAngle: Double?,
    private val floor: Floor?
) : ParticleFilter, AlgoConfig.Initializable {
    // Whether to add gaussian noise instead of uniform random noise
    private var ADD_GAUSSIAN_NOISE = false

    private var estimatedHeading = 0.0

    // Flags that keep track of whether the starting position has been set from a location update
    private var knownStartingPosition = false

    // Store last step angles
    var storedRotationHeadingValue: Double? = null
    var storedGameRotationHeadingValue: Double? = null
    var storedNeuralHeadingValue: Double? = null

    // What is the maximum randomness in delta heading (deg)
    private var RANDOM_NOISE_IN_DELTA_HEADING: Double = 5.0

    // What is the maximum randomness in absolute heading (deg)
    private var RANDOM_NOISE_IN_ABSOLUTE_HEADING: Double = 45.0

    // What is the maximum randomness in stride length: stridelength = stridelength + random + gaussian (meters)
    private var RANDOM_NOISE_IN_STRIDE: Double = 0.2

    // What is the standard deviation of the gaussian noise in delta heading (deg)
    private var GAUSSIAN_NOISE_IN_DELTA_HEADING_SIGMA: Double = 3.0

    // What is the standard deviation of the gaussian noise in absolute heading (deg)
    private var GAUSSIAN_NOISE_IN_ABSOLUTE_HEADING_SIGMA: Double = 30.0

    // What is the standard deviation of the gaussian noise in stridelength (meters)
    private var GAUSSIAN_NOISE_IN_STRIDE_SIGMA: Double = 0.2

    // DELTA HEADING THRESHOLD - If Delta Game Rotation Heading is less than THRESHOLD, the game rotation delta is used directly
    private var THRESHOLD_FOR_UPDATE_USING_DELTA: Double = 135.0

    // DELTA HEADING THRESHOLD - difference between neural and game rotation delta headings must be less than THRESHOLD to use the game rotation delta
    private var THRESHOLD_FOR_DIFFERENCE_BETWEEN_TWO_HEADINGS: Double = 60.0

    // Minimum delta Step that is necessary to use neural heading
    private var MIN_DISTANCE_FOR_TRUSTABLE_HEADING_FROM_NEURAL_PDR: Double = 0.5

    // Some constants
    private val DEGREES_TO_RADIANS: Double = 0.0174533
    private val RADIAN_TO_DEGREES: Double = 57.2958
    private var WIFI_CONFIDENCE_DISTANCE: Double = 7.0
    private var RESTART_CRITERION: Double = 0.1
    /**
     * Weight multiplier for particles in blocked areas or crossing walls, used instead of removing
     * them.
     */
    private var INACCESSIBLE_PARTICLE_WEIGHT: Double = 0.01

    // Is used to add the sampling
    private val randomGenerator = Random(42)

    // To estimate floor boundaries that need to remain accessible
    private val blockageMap = WallsAbstract(floor?.walls)

    // Initialize Particles
    private var NUM_PARTICLES: Int
    /**
     * All particles start at the given point with random headings. They are replaced by the first
     * location fix before any step is applied.
     */
    private var particles =
        List(numOfParticles) {
            // heading direction, x, y, weight
            ParticleState(
                Utils.sampleFromUniform(-PI, PI, randomGenerator),
                startX,
                startY,
                1.0 / numOfParticles
            )
        }

    // Estimated Particle to return
    private var estimatedStateParticle: Point

    // Set number of particles
    init {
        NUM_PARTICLES = numOfParticles
        estimatedStateParticle = Point(0.0, 0.0)
        if (floor != null) {
            initialize(floor)
        }
    }

    override fun initialize(floor: Floor) {
        floor.algorithmsConfig
    }

    private fun normalizeWeightParticles(totalWeight: Double) {
        particles.forEach { particle ->
            particle.weight = particle.weight / totalWeight
        }
    }

    /**
     * Effective sample size is 1 / sum(w²). For N equal weights of 1/N this gives N, and a single
     * particle holding all the weight gives 1. If every weight is zero, the particle count is
     * returned so no resampling is triggered.
     */
    private fun calculateNumEffectiveParticles(): Int {
        var effectiveParticleDenominator = 0.0
        particles.forEach {
            if (it.weight != 0.0)
                effectiveParticleDenominator += it.weight.pow(2)
        }
        val neff: Int = if (effectiveParticleDenominator > 0.0) {
            (1 / effectiveParticleDenominator).roundToInt()
        } else {
            particles.size
        }
        return neff
    }


    /**
     * Particles within 3 m of the fix all keep full weight. Beyond that the weight falls off as a
     * Gaussian with sigma WIFI_CONFIDENCE_DISTANCE. At 7 m the factor is exp(-0.5) ≈ 0.61, and at
     * 14 m it is exp(-2) ≈ 0.14.
     */
    private fun calcProb(x: Double, y: Double, x2: Double, y2: Double): Double {
        // Calculate euclidean distance
        val distance = sqrt((x - x2).pow(2.0) + (y - y2).pow(2.0))

        return if (distance < 3.0) {
            // For small distances we have noisy values. don't take chances, particle at same location.
            1.0
        } else {
            exp(-0.5 * (distance / WIFI_CONFIDENCE_DISTANCE).pow(2.0))
        }
    }

    private fun estimatePosition() {
        var sinth = 0.0
        var costh = 0.0
        var xest = 0.0
        var yest = 0.0

        for (p in particles) {
            xest += p.weight * p.x
            yest += p.weight * p.y
            sinth += p.weight * sin(p.heading_direction)
            costh += p.weight * cos(p.heading_direction) //Correct formulation for taking mean of angles
        }

        // Headings are averaged through weighted sin/cos sums, so 179° and -179° average to 180°
        // instead of 0°.
        estimatedHeading = atan2(sinth, costh)
        estimatedStateParticle = Point(xest, yest)
    }

    /**
     * Multinomial resampling over the cumulative weights. It assumes the weights are already
     * normalized to sum to 1, since draws are taken from [0, 1). Every copy restarts with weight
     * 1/NUM_PARTICLES.
     */
    private fun resampleParticles() {
        // Get cumulative sum
        val norm = mutableListOf<Double>()
        var sumWeight = 0.0
        for (p in particles) {
            sumWeight += p.weight
            norm.add(sumWeight)
        }

        val newParticles = mutableListOf<ParticleState>()
        for (st in 1..NUM_PARTICLES) {
            // draw a random number
            val rd = Utils.sampleFromUniform(0.0, 1.0, randomGenerator)
            // Find the index idx with norm[idx]<=rd<norm[idx+1]
            // Pick the particle with this index.
            for (iter in norm.indices) {
                // The first index whose cumulative weight exceeds the draw is picked, so heavier
                // particles are copied more often.
                if (norm[iter] > rd) {
                    newParticles.add(
                        ParticleState(
                            particles[iter].heading_direction,
                            particles[iter].x,
                            particles[iter].y,
                            1.0 / NUM_PARTICLES
                        )
                    )
                    break
                }
            }
        }
        particles = newParticles
    }

    /**
     * Scatters particles over a disc of radius WIFI_CONFIDENCE_DISTANCE around the fix, each with
     * a random heading. Points in blocked areas start at 1% weight instead of being dropped.
     */
    private fun restartParticleFilter(x: Double, y: Double) {
        FluentLogger.forEnclosingClass().atInfo().log("Particle Filter is Restarted")
        var sumWeight = 0.0;
        particles = List(NUM_PARTICLES) {
            val rd = Utils.sampleFromUniform(0.0, WIFI_CONFIDENCE_DISTANCE, randomGenerator)
            val angpos = Utils.sampleFromUniform(0.0, 2 * PI, randomGenerator)
            val xrand = x + rd * cos(angpos)
            val yrand = y + rd * sin(angpos)
            var weightParticle = 1.0;
            if (!positionIsAccessible(xrand, yrand)) {
                weightParticle *= INACCESSIBLE_PARTICLE_WEIGHT
            }
            sumWeight += weightParticle
            val ang = Utils.sampleFromUniform(-PI, PI, randomGenerator)
            ParticleState(ang, xrand, yrand, weightParticle)
        }
        normalizeWeightParticles(sumWeight)
        // Clearing the stored headings makes the next step take the absolute-heading branch,
        // because the old headings belong to the previous particle cloud.
        storedRotationHeadingValue = null
        storedGameRotationHeadingValue = null
        storedNeuralHeadingValue = null
    }

    private fun positionIsAccessible(x: Double, y: Double): Boolean {
        // contains() on the walls map means the point lies in an accessible area.
        if (blockageMap.contains(pl.jalbetor.ips.pack.model.Point(x, y))) return true
        else return false
    }

    /**
     * A move is penalized if its path crosses a wall, or if its end point falls outside the
     * accessible area.
     */
    private fun shouldKillParticle(
        xStartPoint: Double,
        yStartPoint: Double,
        xEndPoint: Double,
        yEndPoint: Double
    ): Boolean {
        if (blockageMap.intersects(
                pl.jalbetor.ips.pack.model.Point(xStartPoint, yStartPoint),
                pl.jalbetor.ips.pack.model.Point(xEndPoint, yEndPoint)
            )
        ) {
            return true
        } else if (!blockageMap.contains(pl.jalbetor.ips.pack.model.Point(xEndPoint, yEndPoint))) {
            return true
        }
        return false
    }

    private fun shouldRestartParticleFilter(numParticlesNearWifi: Int): Boolean {
        // Restart when fewer than RESTART_CRITERION of the particles lie near the fix. For
        // example, with 100 particles and 0.1, fewer than 10 within range triggers a restart.
        return numParticlesNearWifi < NUM_PARTICLES * RESTART_CRITERION
    }

    fun getDifferenceDegreeAngle(angle1: Double, angle2: Double): Double {
        val value =
            atan2(sin(angle1 * DEGREES_TO_RADIANS), cos(angle1 * DEGREES_TO_RADIANS)) - atan2(
                sin(angle2 * DEGREES_TO_RADIANS),
                cos(angle2 * DEGREES_TO_RADIANS)
            )
        // Both angles are wrapped before subtracting, and the result is wrapped again into (-180°,
        // 180°]. For example, 10° and 350° give 20°.
        return atan2(sin(value), cos(value)) * RADIAN_TO_DEGREES
    }

    override fun getEstimatedState(): Point {
        return Utils.findNearestAccessiblePoint(estimatedStateParticle, blockageMap)
    }

    override fun getAllParticleStates(): List<ParticleState> {
        return particles
    }

    fun reinitializeWeights() {
        particles.forEach {
            it.weight = 1.0 / NUM_PARTICLES
        }
    }

    fun shouldResampleParticle(): Boolean {
        val numEffectiveParticles = calculateNumEffectiveParticles()
        FluentLogger.forEnclosingClass().atInfo()
            .log("Number of effective Particles $numEffectiveParticles")
        // Resample once the effective count drops below 35% of the particles. With 100 particles,
        // that means fewer than 35.
        if (numEffectiveParticles < 0.35 * NUM_PARTICLES) return true
        return false
    }

    override fun updateParticlesState(timestamp: Long, stepData: StepData) {
        FluentLogger.forEnclosingClass().atInfo()
            .log("Updating Particle State, total number of particles = ${particles.size}")
        // Steps are ignored until the first location fix has placed the particles.
        if (!knownStartingPosition) return

        // initialize Probability
        var weightsSum = 0.0// value used to make sure 0 < w <=1
        val gameRotationHeading = stepData.gameRotationHeading  // (degrees)
        val rawRotationHeading = stepData.heading // (degrees)
        val neuralHeading = stepData.neuralHeading // (degrees)
        val stepLength = stepData.stepLength

        // Check if delta update is allowed
        var useDeltaSteps = false
        var angleAdjustment = 0.0
        val previousRotationGamingHeading = storedGameRotationHeadingValue
        val previousNeuralHeading = storedNeuralHeadingValue
        // In a pocket only the neural heading is used for deltas. The game-rotation delta is not
        // consulted.
        if (stepData.phonePosition == Positions.POCKET) {
            if (previousNeuralHeading != null) {
                // Maps the signed delta into [0, 360). For example, -20° becomes 340°, which is
                // the same rotation once added to a heading.
                angleAdjustment = (getDifferenceDegreeAngle(
                    neuralHeading,
                    previousNeuralHeading
                ) + 360.0) % 360.0
                useDeltaSteps = true
            }
        } else {
            if (previousRotationGamingHeading != null) {
                val angleGamingUpdate = getDifferenceDegreeAngle(
                    gameRotationHeading,
                    previousRotationGamingHeading
                )

                // Use the game rotation delta unless it is above the threshold on a long enough step with a known neural heading
                if ((abs(angleGamingUpdate) < THRESHOLD_FOR_UPDATE_USING_DELTA) || (stepLength < MIN_DISTANCE_FOR_TRUSTABLE_HEADING_FROM_NEURAL_PDR) || (previousNeuralHeading == null)) {
                    angleAdjustment = (angleGamingUpdate + 360.0) % 360.0
                } else {
                    // calculate change in neural heading since the previous step
                    val angleDifferenceNeuralHeadingWithStart = getDifferenceDegreeAngle(
                        neuralHeading,
                        previousNeuralHeading
                    )
                    //Check if difference between this neural update and gaming rotated update is under certain Threshold
                    val angularDiffBetweenGamingAndPNDR = getDifferenceDegreeAngle(
                        angleDifferenceNeuralHeadingWithStart,
                        angleGamingUpdate
                    )
                    // If the two deltas agree within the threshold, the game-rotation delta is
                    // kept. Otherwise the neural delta replaces it.
                    if ((abs(angularDiffBetweenGamingAndPNDR)) < THRESHOLD_FOR_DIFFERENCE_BETWEEN_TWO_HEADINGS) {
                        angleAdjustment = (angleGamingUpdate + 360.0) % 360.0
                    } else {
                        // rotation vector disagrees with neural heading, use neural angle
                        angleAdjustment = (angleDifferenceNeuralHeadingWithStart + 360.0) % 360.0
                    }
                }
                useDeltaSteps = true
            }
        }

        if (useDeltaSteps) FluentLogger.forEnclosingClass().atInfo().log("Delta Update: $angleAdjustment")
        else FluentLogger.forEnclosingClass().atInfo().log("Non Delta Update: $rawRotationHeading")
        FluentLogger.forEnclosingClass().atInfo()
            .log("Angles: $neuralHeading, $gameRotationHeading")
        var numberParticlesRemoved = 0
        if (useDeltaSteps) { // Adjust Particles based on estimated Delta (change in heading since last update)
            particles.forEach {
                // Add noise to heading and stride length
                // Gaussian or uniform distributed noise
                val randomTheta: Double
                val randomStride: Double
                if (ADD_GAUSSIAN_NOISE) {
                    randomTheta = Utils.sampleFromNormal(
                        0.0,
                        GAUSSIAN_NOISE_IN_DELTA_HEADING_SIGMA,
                        randomGenerator
                    )
                    randomStride = Utils.sampleFromNormal(
                        0.0,
                        GAUSSIAN_NOISE_IN_STRIDE_SIGMA,
                        randomGenerator
                    )
                } else {
                    randomTheta = Utils.sampleFromUniform(
                        -1 * RANDOM_NOISE_IN_DELTA_HEADING,
                        RANDOM_NOISE_IN_DELTA_HEADING,
                        randomGenerator
                    )
                    randomStride = Utils.sampleFromUniform(
                        -1 * RANDOM_NOISE_IN_STRIDE,
                        RANDOM_NOISE_IN_STRIDE,
                        randomGenerator
                    )
                }
                // The delta is added to each particle's own heading, so heading diversity is
                // preserved. The extra 360° is a full turn and has no effect once the angle is
                // wrapped.
                it.heading_direction += DEGREES_TO_RADIANS * (angleAdjustment + randomTheta + 360.0)
                // Wraps the heading back into (-π, π].
                it.heading_direction = atan2(sin(it.heading_direction), cos(it.heading_direction))
                val newX = it.x + (stepLength + randomStride) * cos(it.heading_direction)
                val newY = it.y + (stepLength + randomStride) * sin(it.heading_direction)
                // Crossing particles are not deleted but down-weighted by
                // INACCESSIBLE_PARTICLE_WEIGHT, so the weight sum stays positive. They still move
                // to the new point.
                if (shouldKillParticle(it.x, it.y, newX, newY)) {
                    it.weight *= INACCESSIBLE_PARTICLE_WEIGHT
                    numberParticlesRemoved++
                }
                weightsSum += it.weight
                it.x = newX
                it.y = newY
            }
        } else {
            // Use absolute heading if delta update is not allowed
            particles.forEach {
                // Add noise to heading and stride length
                // Gaussian or uniform distributed noise
                val randomTheta: Double
                val randomStride: Double
                if (ADD_GAUSSIAN_NOISE) {
                    randomTheta = Utils.sampleFromNormal(
                        0.0,
                        GAUSSIAN_NOISE_IN_ABSOLUTE_HEADING_SIGMA,
                        randomGenerator
                    )
                    randomStride = Utils.sampleFromNormal(
                        0.0,
                        GAUSSIAN_NOISE_IN_STRIDE_SIGMA,
                        randomGenerator
                    )
                } else {
                    randomTheta = Utils.sampleFromUniform(
                        -1 * RANDOM_NOISE_IN_ABSOLUTE_HEADING,
                        RANDOM_NOISE_IN_ABSOLUTE_HEADING,
                        randomGenerator
                    )
                    randomStride = Utils.sampleFromUniform(
                        -1 * RANDOM_NOISE_IN_STRIDE,
                        RANDOM_NOISE_IN_STRIDE,
                        randomGenerator
                    )
                }
                // In a pocket, the neural heading is shifted by the offset between the raw and
                // game-rotation headings. Elsewhere the raw heading is used directly.
                var currHeading =
                    if (stepData.phonePosition != Positions.POCKET) rawRotationHeading
                    else (rawRotationHeading - gameRotationHeading + neuralHeading)
                if (calibrationAngle != null) {
                    currHeading = (currHeading - calibrationAngle + 360.0) % 360.0
                }
                // Unlike the delta branch, this overwrites every particle's heading with the same
                // absolute value plus noise.
                it.heading_direction = DEGREES_TO_RADIANS * (currHeading + randomTheta + 360.0)
                it.heading_direction = atan2(sin(it.heading_direction), cos(it.heading_direction))
                val newX = it.x + (stepLength + randomStride) * cos(it.heading_direction)
                val newY = it.y + (stepLength + randomStride) * sin(it.heading_direction)
                if (shouldKillParticle(it.x, it.y, newX, newY)) {
                    it.weight *= INACCESSIBLE_PARTICLE_WEIGHT
                    numberParticlesRemoved++
                }
                it.x = newX
                it.y = newY
                weightsSum += it.weight
            }
        }
        // When every particle crossed a wall, equal weights are restored instead of normalizing
        // the uniformly shrunk weights.
        if (weightsSum == 0.0 || numberParticlesRemoved == NUM_PARTICLES) {
            // All particles died.  So reinitialize everything.
            reinitializeWeights()
        } else {
            // Normalize particle weights
            normalizeWeightParticles(weightsSum)
        }

        FluentLogger.forEnclosingClass().atInfo()
            .log("particles killed due to wall crashes and inaccessible areas: $numberParticlesRemoved")


        //Update last received neural angle
        storedRotationHeadingValue = rawRotationHeading
        storedGameRotationHeadingValue = gameRotationHeading
        // A neural heading is stored only after a step longer than the trust threshold, or in a
        // pocket. Otherwise the next step's game-rotation path cannot use the neural cross-check.
        storedNeuralHeadingValue =
            if ((stepLength > MIN_DISTANCE_FOR_TRUSTABLE_HEADING_FROM_NEURAL_PDR) || stepData.phonePosition == Positions.POCKET) neuralHeading else null

        estimatePosition()

        // Check if should resample
        if (shouldResampleParticle()) {
            // Resample
            resampleParticles()
        }
    }

    override fun updateParticlesWeights(timestamp: Long, location: Location?) {
        // check if location is null
        if (location == null) return
        // The first fix seeds the particle cloud. No likelihood weighting is applied to it.
        if (!knownStartingPosition) {
            restartParticleFilter(location.x.toDouble(), location.y.toDouble())
            knownStartingPosition = true
            estimatePosition()
            return
        }

        // get particles near wifi
        val particlesNearWifi = particles.count {
            val particleDistanceFromObservation =
                sqrt((location.x - it.x).pow(2.0) + (location.y - it.y).pow(2.0))
            particleDistanceFromObservation < WIFI_CONFIDENCE_DISTANCE
        }
        // Too few particles near the fix means the cloud has drifted away, so it is rebuilt around
        // the observation instead of being reweighted.
        if (shouldRestartParticleFilter(particlesNearWifi)) {
            // Restart Particle Filter
            restartParticleFilter(location.x.toDouble(), location.y.toDouble())
        } else {
            // Conventional Update
            var weightsSum = 0.0 //value used to make sure 0 < w < 1
            particles.forEach {
                it.weight *= calcProb(it.x, it.y, location.x.toDouble(), location.y.toDouble())
                weightsSum += it.weight
            }
            // Normalize particle weights
            normalizeWeightParticles(weightsSum)
            // Resampling happens after every fix, regardless of the effective particle count.
            resampleParticles()
        }
        estimatePosition()
    }
}
