package com.samsung.deploy.ips_common.core.sensordataprocessor.pdr

import com.google.common.flogger.FluentLogger
import com.samsung.deploy.ips_common.core.sensordataprocessor.SensorManagerUtils
import com.samsung.deploy.ips_common.core.sensordataprocessor.utils.GamerotationDiffEstimator

// handles heading for pedestrian dead reckoning
class DeployHeadingEstimator {

    private val gamerotationDiffEstimator : GamerotationDiffEstimator = GamerotationDiffEstimator()

    // Store recent heading values with timestamps
    public var gameRotationReadings: MutableList<HeadingValue> = mutableListOf()
    public var rotationVectorReadings: MutableList<HeadingValue> = mutableListOf()

    // computes absolute heading based on rotation vector sensor values
    fun computeAbsoluteHeading(timestamp: Long, rotationSensorValues: FloatArray) {
        // Convert rotation vector to orientation
        val rotationMatrix = FloatArray(9)
        val orientation = FloatArray(3)

        // An array with fewer than three components is logged and dropped, and neither the list
        // nor the diff estimator is updated.
        if (rotationSensorValues.size >= 3) {
            SensorManagerUtils.getRotationMatrixFromVector(rotationMatrix, rotationSensorValues)
            SensorManagerUtils.getOrientation(rotationMatrix, orientation)
            // Adding 2π before the remainder keeps negative angles in range, so -π/2 becomes 3π/2
            // and the heading lies in [0, 2π).
            val heading : Float = ((orientation[0] + 2 * Math.PI) % (2 * Math.PI)).toFloat() // Convert to 0-2π range
            // The wrapped value replaces the raw one, so the diff estimator receives the same
            // heading that is stored in the list.
            orientation[0] = heading
            rotationVectorReadings.add(HeadingValue(timestamp, heading))
            gamerotationDiffEstimator.addRotationData(timestamp, orientation)
            if (rotationVectorReadings.size > 1_000) {
                // Pruning starts only after 1000 entries and drops readings more than 2000 older
                // than the newest one, so the list can stay above 1000 if every reading is recent.
                rotationVectorReadings.removeIf { timestamp - it.timestamp > 2000 }
            }
        } else {
            log.atSevere().log("Invalid rotation vector Readings")
        }
    }

    // computes uncorrected heading (based on game rotation vector)
    fun computeHeading(timestamp: Long, gameRotationSensorValues: FloatArray) {
        // Convert rotation vector to orientation
        val rotationMatrix = FloatArray(9)
        val orientation = FloatArray(3)

        if (gameRotationSensorValues.size >= 3) {
            SensorManagerUtils.getRotationMatrixFromVector(rotationMatrix, gameRotationSensorValues)
            SensorManagerUtils.getOrientation(rotationMatrix, orientation)
            val heading : Float = ((orientation[0] + 2 * Math.PI) % (2 * Math.PI)).toFloat() // Convert to 0-2π range
            orientation[0] = heading

            // Store heading for future step matching
            gameRotationReadings.add(HeadingValue(timestamp, heading))
            gamerotationDiffEstimator.addGamerotationData(timestamp, orientation)
            if (gameRotationReadings.size > 1_000) {
                gameRotationReadings.removeIf { timestamp - it.timestamp > 2000 }
            }
        } else {
            log.atSevere().log("Invalid GameRotation Values")
        }
    }

    // computes mean heading for step (uses absolute headings)
    fun getAbsoluteHeadingForStep(timestamp: Long, windowBefore: Long = 100, windowAfter: Long = 100): Double {
        // Both window ends are inclusive: a step at 5000 uses readings from 4900 to 5100.
        val nearbyHeadingReadings = rotationVectorReadings.filter {
            it.timestamp >= timestamp - windowBefore &&
                    it.timestamp <= timestamp + windowAfter
        }

        // Compute cosine and sine
        val sinMean = nearbyHeadingReadings.sumOf { kotlin.math.sin(it.value).toDouble() }
        val cosMean = nearbyHeadingReadings.sumOf { kotlin.math.cos(it.value).toDouble() }

        // Compute mean angle using atan2
        return 57.2958* ((Math.atan2(sinMean, cosMean) + 2 * Math.PI) % (2 * Math.PI)) // Convert to 0-360 degree range
    }

    // returns raw heading for step (uses uncorrected headings)
    fun getHeadingForStep(timestamp: Long, windowBefore: Long = 100, windowAfter: Long = 100): Double {
        // Find heading readings within a time window around the step detection
        val nearbyHeadingReadings = gameRotationReadings.filter {
            it.timestamp >= timestamp - windowBefore &&
                    it.timestamp <= timestamp + windowAfter
        }

        // Compute cosine and sine
        val sinMean = nearbyHeadingReadings.sumOf { kotlin.math.sin(it.value).toDouble() }
        val cosMean = nearbyHeadingReadings.sumOf { kotlin.math.cos(it.value).toDouble() }

        // Compute mean angle using atan2
        return 57.2958* ((Math.atan2(sinMean, cosMean) + 2 * Math.PI) % (2 * Math.PI)) // Convert to 0-360 degree range
    }

    // returns kalman filtered heading for step
    fun getKalmanFilteredAbsoluteHeading(timestamp: Long, windowBefore: Long = 100, windowAfter: Long = 100): Double {
        // Without a diff the absolute heading is returned; with one, the diff is added to the
        // game-rotation heading.
        var headingDiff : Double? = gamerotationDiffEstimator.getHeadingAndGamerotationDifference()

        var heading : Double = getHeadingForStep(timestamp, windowBefore, windowAfter)
        var absoluteHeading : Double = getAbsoluteHeadingForStep(timestamp, windowBefore, windowAfter)

        if (headingDiff != null) {
            var ret  = (heading +  headingDiff) % 360
            return ret.toDouble()
        }
        else {
            return absoluteHeading
        }
    }

    companion object {
        private val log = FluentLogger.forEnclosingClass()
    }
}
