/*
 * Estimates the angular offset between rotation vector and game rotation vector headings with a
 * scalar Kalman filter. Each add call buckets its timestamp into a 20-unit slot in
 * kalmanDiffReadings; once both headings exist for a slot, their wrapped difference is filtered
 * and the slot removed. getHeadingAndGamerotationDifference reports the filtered offset in degrees
 * and clears pending slots, while filter state persists. The map is cleared whenever it holds over
 * 1000 entries.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor.utils

import com.google.common.flogger.FluentLogger
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class GamerotationDiffEstimator {

    var errorMeasurement = 0.5 * Math.PI
    var errorEstimation = 0.5 * Math.PI
    var K = 0.0
    var estimatedState = 0.0
    var countKalmanValues = 0
    var kalmanDiffReadings: HashMap<Long, DiffValue> = HashMap()

    fun addGamerotationData(l: Long, orientationAngles: FloatArray) {

        if (kalmanDiffReadings.size > 1000) {
            kalmanDiffReadings.clear()
        }
        // Rounds down to a multiple of 20 so the two sensors pair up, e.g. 1234 and 1239 both map
        // to 1220.
        val currentTimeShifted = (l - (l % 20))
        // Writes back into the caller's array, e.g. -π/2 becomes 3π/2.
        orientationAngles[0] = ((orientationAngles[0] + Math.PI * 2) % (Math.PI * 2)).toFloat()

        if (kalmanDiffReadings[currentTimeShifted] != null) {
            try {
                kalmanDiffReadings[currentTimeShifted]?.grv = orientationAngles[0].toDouble()
                if (kalmanDiffReadings[currentTimeShifted]?.rot != null) {
                    // Wrapping avoids a near-2π jump across north: 6.2 - 0.1 = 6.1 becomes about
                    // -0.18.
                    val meas = kalmanDiffReadings[currentTimeShifted]?.rot!! -
                        kalmanDiffReadings[currentTimeShifted]?.grv!!
                    val wrappedMeas = atan2(sin(meas), cos(meas))
                    getKalmanFilteredValue(wrappedMeas)
                    kalmanDiffReadings.remove(currentTimeShifted)
                }
            } catch (e: Exception) {
                log.atFine().log("Error in computing kalman filtered value between rotation vector and gamerotation vector - $e")
                kalmanDiffReadings.remove(currentTimeShifted)
            }
        } else {
            kalmanDiffReadings[currentTimeShifted] = DiffValue(orientationAngles[0].toDouble(), null)
        }
    }

    /**
     * Mirrors addGamerotationData with rot and grv swapped, so a pair is filtered whichever sensor
     * arrives second.
     */
    fun addRotationData(l: Long, orientationAngles: FloatArray) {
        if (kalmanDiffReadings.size > 1000) {
            kalmanDiffReadings.clear()
        }
        val currentTimeShifted = (l - (l % 20))
        orientationAngles[0] = ((orientationAngles[0] + Math.PI * 2) % (Math.PI * 2)).toFloat()
        if (kalmanDiffReadings[currentTimeShifted] != null) {
            try {
                kalmanDiffReadings[currentTimeShifted]?.rot = orientationAngles[0].toDouble()
                if (kalmanDiffReadings[currentTimeShifted]?.grv != null) {
                    val meas = kalmanDiffReadings[currentTimeShifted]?.rot!! -
                        kalmanDiffReadings[currentTimeShifted]?.grv!!
                    val wrappedMeas = atan2(sin(meas), cos(meas))
                    getKalmanFilteredValue(wrappedMeas)
                    kalmanDiffReadings.remove(currentTimeShifted)
                }
            } catch (e: Exception) {
                log.atFine().log("Error in computing kalman filtered value between rotation vector and gamerotation vector - " + e);

                kalmanDiffReadings.remove(currentTimeShifted)
            }
        } else {
            kalmanDiffReadings.put(currentTimeShifted, DiffValue(null, orientationAngles[0].toDouble()))
        }

    }

    fun addMagneticRotationData(l: Long, orientationAngles: FloatArray) {
        this.addRotationData(l, orientationAngles)
    }

    fun getHeadingAndGamerotationDifference(): Double? {
        kalmanDiffReadings.clear()
        // Null until 50 updates; afterwards mapped to 0..360 degrees, e.g. -0.1 rad gives about
        // 354.27.
        return if (countKalmanValues < 50) {
            null
        } else {
            (estimatedState % (Math.PI * 2) + Math.PI * 2) % (Math.PI * 2) * 57.2958
        }
    }

    /**
     * Measurement error stays π/2 and there is no process noise, so errorEstimation only shrinks:
     * gains run 0.5, then 1/3, and later measurements weigh ever less.
     */
    fun getKalmanFilteredValue(measuredValue: Double) {

        val error = errorEstimation + errorMeasurement

        K = errorEstimation / error
        val newEstimatedState = estimatedState + K * (measuredValue - estimatedState)
        val newErrorEstimation = errorEstimation * (1 - K)

        estimatedState = newEstimatedState
        errorEstimation = newErrorEstimation
        countKalmanValues += 1


    }

    companion object {
        private val log = FluentLogger.forEnclosingClass()
    }
}
