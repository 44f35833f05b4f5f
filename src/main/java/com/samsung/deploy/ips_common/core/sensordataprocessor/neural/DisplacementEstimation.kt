/*
 * Groups accelerometer, gyroscope and game-rotation samples into 20 ms buckets keyed by bucket
 * start time. Once a bucket has all three readings, accel and gyro are rotated into world
 * coordinates and written to a flat model input buffer. Between consecutive complete buckets,
 * values are linearly resampled at 5 ms, six floats per sample (gyro xyz, then accel xyz). When
 * 1200 floats have accumulated, NeuralPDR.predict turns them into a distance and a heading,
 * returned as StepData. The SensorAware overrides store each result in lastStepData, which the
 * step and heading getters read, so those getters hold only while isStepDetected is true.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor.neural

import com.google.common.flogger.FluentLogger
import com.samsung.deploy.ips_common.core.data.NeuralPDR
import com.samsung.deploy.ips_common.core.sensordataprocessor.SensorManagerUtils
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.HeadingEstimator
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StepData
import com.samsung.deploy.ips_common.core.sensordataprocessor.utils.GamerotationDiffEstimator
import pl.jalbetor.ips.supportmanager.positioning.pdr.StepEstimator
import pl.jalbetor.ips.supportmanager.positioning.sensors.SensorAware

class DisplacementEstimation(val neuralPDR: NeuralPDR?) : SensorAware, StepEstimator,
    HeadingEstimator {

    companion object {
        private val log: FluentLogger = FluentLogger.forEnclosingClass()
    }

    /**
     * When true, orientations from game-rotation, rotation and magnetic data go to
     * gamerotationDiffEstimator, and its degree difference is added to each predicted heading.
     */
    private var USE_GAME_ROTATION_DIFF_ESTIMATOR = false
    /**
     * Count of floats written to dataForLSTMModel in the current window. It grows by 6 per 5 ms
     * sample and returns to 0 after a prediction, a failure or reinitialize.
     */
    var currentDataIndex = 0
    /**
     * Result of the latest accel, game-rotation or gyro call. Any such call that yields no
     * prediction sets it back to null.
     */
    var lastStepData: StepData? = null
    /**
     * Used only to warn when samples are more than 20 ms apart; the first sample always warns
     * because this starts at 0.
     */
    var last_accel_time = 0L
    var last_accel_values: FloatArray? = null
    var last_grv_time = 0L
    var last_gyro_time = 0L
    var last_gyro_values: FloatArray? = null
    /**
     * Bucket time of the last complete bucket. A value of 0 means the next complete bucket only
     * seeds the last values and writes no samples.
     */
    var last_time_step = 0L
    /**
     * Bucket time where the current window began, used only in the prediction log.
     */
    private var startTime = 0L
    /**
     * Keyed by bucket start time, a multiple of 20 ms. A bucket is removed once all three sensors
     * have filled it, or once a later bucket has been filled.
     */
    var accumulatedData = HashMap<Long, AccumulatedIMUData>()

    /**
     * Does anything only when a model exists and the bucket has all three readings; otherwise it
     * returns null and the bucket keeps waiting.
     */
    private fun filterData(startTime: Long): StepData? {
        if (neuralPDR != null && accumulatedData[startTime]?.gamerotationMatrix != null && accumulatedData[startTime]?.accel != null && accumulatedData[startTime]?.gyro != null) {

            accumulatedData[startTime]?.accel =
                projectInWorldCoordinates(
                    accumulatedData[startTime]?.gamerotationMatrix,
                    accumulatedData[startTime]?.accel
                )
            accumulatedData[startTime]?.gyro =
                projectInWorldCoordinates(
                    accumulatedData[startTime]?.gamerotationMatrix,
                    accumulatedData[startTime]?.gyro
                )

            // A bucket older than the last processed one arrived out of order, so the window is
            // discarded and restarts from this bucket.
            if (last_time_step > startTime) {
                reinitialize()
            }

            if (currentDataIndex == 0){
                this.startTime = startTime
            }

            // Example: last_time_step 1000 and startTime 1020 write the samples for 1000, 1005,
            // 1010 and 1015, which is 24 floats. This bucket's own values are written when the
            // next bucket arrives.
            if (last_time_step != 0L) {
                accumulatedData[startTime]?.let { interpolate(startTime, it) }
            }

            last_time_step = startTime

            // These are already projected, so the next interpolation starts from world-frame
            // values.
            last_accel_values = accumulatedData[startTime]?.accel
            last_gyro_values = accumulatedData[startTime]?.gyro

            accumulatedData.remove(startTime)
            // Older buckets can no longer be processed in order, so they are dropped to keep the
            // map bounded.
            accumulatedData.keys.removeAll { it < startTime }

            // 1200 floats are 200 samples of 5 ms, one second of motion. Because the index moves
            // in steps of 6 from 0, it stops at exactly 1200.
            if (currentDataIndex >= ARRAY_SIZE_THRESHOLD) {
                try {
                    val predictStartTime = System.currentTimeMillis()
                    val m = neuralPDR.predict(
                        dataForLSTMModel.copyOfRange(
                            0,
                            currentDataIndex
                        ), currentDataIndex
                    )
                    val endTime = System.currentTimeMillis()
                    val distance = m.first
                    // Folds the model heading into [0, 2π) for inputs down to -2π; for example,
                    // -π/2 becomes 3π/2.
                    var heading = (m.second + Math.PI*2)%(Math.PI*2)

                    log.atInfo()
                        .log("Execution Time = ${endTime - predictStartTime} and Distance = $distance and Heading = $heading and StartTime - ${this.startTime} and Endtime - ${startTime} and Diff - ${startTime - this.startTime}")
                    currentDataIndex = 0

                    if (USE_GAME_ROTATION_DIFF_ESTIMATOR) {
                        val estimatedHeadingDiff =
                            gamerotationDiffEstimator.getHeadingAndGamerotationDifference()
                        if (estimatedHeadingDiff != null) {
                            // The estimator difference is in degrees, so it is converted to
                            // radians before adding and wrapped again.
                            heading = (heading + estimatedHeadingDiff * 0.0174533) % (Math.PI*2)
                        }
                    }

                    // 57.2958 is degrees per radian, so the heading leaves in degrees.
                    return StepData(distance.toDouble(), neuralHeading = heading * 57.2958)

                } catch (e: Exception) {
                    log.atSevere().log("Error in prediction velocity vectors using LSTM model - $e")
                    // On failure the window is discarded and null is returned, so the next second
                    // of data starts fresh.
                    currentDataIndex = 0
                }
            }
        }
        return null
    }


    // Fills the model input with linearly interpolated gyro and accel samples between the last and the current time step
    private fun interpolate(time: Long, data: AccumulatedIMUData) {
        // Number of 5 ms sub-steps between buckets. A 20 ms gap gives 4, so each per-axis step is
        // a quarter of the change. The last value arrays are set because filterData calls this
        // only after an earlier bucket stored them.
        val timeStep = (time - last_time_step) / 5L
        val accelStep = FloatArray(3)
        val gyroStep = FloatArray(3)

        // timeStep is 0 only when time equals last_time_step, and then the loop below writes
        // nothing.
        if (timeStep != 0L) {
            for (i in 0..2) {
                accelStep[i] = (data.accel!![i] - (last_accel_values!![i])) / timeStep
            }
            for (i in 0..2) {
                gyroStep[i] = (data.gyro!![i] - (last_gyro_values!![i])) / timeStep
            }
        }

        var currentTime = last_time_step
        var i = 0
        // Bucket times differ by multiples of 20, so stepping by 5 lands exactly on time. The size
        // check stops writing once 1200 floats are held, even partway through a gap.
        while (currentTime != time && currentDataIndex < ARRAY_SIZE_THRESHOLD) {
            for (j in 0..2) {
                dataForLSTMModel[currentDataIndex] = (last_gyro_values!![j] + i * gyroStep[j])
                currentDataIndex += 1
            }
            for (k in 0..2) {
                dataForLSTMModel[currentDataIndex] = (last_accel_values!![k] + i * accelStep[k])
                currentDataIndex += 1
            }
            currentTime += 5L
            i++
        }
    }

    /**
     * Multiplies the 9-element row-major matrix by the vector (R·v); returns null if either input
     * is null.
     */
    private fun projectInWorldCoordinates(
        rotationMatrix: FloatArray?,
        sensorData: FloatArray?
    ) = if (rotationMatrix != null && sensorData != null) {
        floatArrayOf(
            rotationMatrix[0] * sensorData[0] +
                    rotationMatrix[1] * sensorData[1] +
                    rotationMatrix[2] * sensorData[2],
            rotationMatrix[3] * sensorData[0] +
                    rotationMatrix[4] * sensorData[1] +
                    rotationMatrix[5] * sensorData[2],
            rotationMatrix[6] * sensorData[0] +
                    rotationMatrix[7] * sensorData[1] +
                    rotationMatrix[8] * sensorData[2],
        )
    } else {
        null
    }

    /**
     * Clears only the window; accumulatedData and the last values stay, so the next complete
     * bucket just reseeds.
     */
    private fun reinitialize() {
        currentDataIndex = 0
        last_time_step = 0L
    }

    fun addAccelData(time: Long, accelSensorValues: FloatArray): StepData? {

        if (time - last_accel_time > 20) {
            log.atWarning().log("Accelerometer Time High ${time - last_accel_time}")
        }
        last_accel_time = time
        // Calculate the equivalent bucket time, stripping off the remainder when divided by 20
        val bucketTime = time - (time % 20L)
        // Arrays with fewer than three values are ignored.
        if(accelSensorValues.size>=3) {
            // This copy is what addMagneticData combines with the magnetometer.
            System.arraycopy(accelSensorValues, 0, accelerometerReading, 0, accelerometerReading.size)
            // An existing bucket takes this reading and is checked for completeness; a repeated
            // accel reading in the same bucket replaces the earlier one.
            if (accumulatedData[bucketTime] != null) {
                try {
                    accumulatedData[bucketTime]?.accel = accelSensorValues
                    return filterData(bucketTime)
                } catch (e: Exception) {
                    log.atWarning().log("Error in Accel")
                    reinitialize()
                }
            } else {
                // Otherwise a new bucket starts with only the accelerometer reading.
                accumulatedData[bucketTime] = AccumulatedIMUData(null, accelSensorValues, null)
            }
        }
        return null
    }

    fun addGamerotationData(time: Long, gameRotationSensorValues: FloatArray): StepData? {

        if (time - last_grv_time > 20) {
            log.atWarning().log("GRV Time High ${time - last_grv_time}")
        }

        last_grv_time = time
        val bucketTime = time - (time % 20L)

        // A new matrix is allocated on each call because the bucket keeps a reference to it.
        val rotationMatrix = FloatArray(9)
        val orientation = FloatArray(3)
        if(gameRotationSensorValues.size>=3) {
            // The orientation is used only by the heading-difference estimator; the bucket stores
            // the matrix.
            SensorManagerUtils.getRotationMatrixFromVector(rotationMatrix, gameRotationSensorValues)
            SensorManagerUtils.getOrientation(
                rotationMatrix, orientation
            )

            if (USE_GAME_ROTATION_DIFF_ESTIMATOR) {
                gamerotationDiffEstimator.addGamerotationData(bucketTime, orientation)
            }

            if (accumulatedData[bucketTime] != null) {
                try {
                    accumulatedData[bucketTime]?.gamerotationMatrix = rotationMatrix
                    return filterData(bucketTime)
                } catch (e: Exception) {
                    log.atWarning().log("Error in Gamerotation - $e")
                    reinitialize()
                }
            } else {
                accumulatedData[bucketTime] = AccumulatedIMUData(rotationMatrix, null, null)
            }
        }else{
            log.atSevere().log("Invalid GameRotation Values")
        }
        return null
    }

    fun addGyroData(time: Long, gyroSensorValues: FloatArray): StepData? {

        if (time - last_gyro_time > 20) {
            log.atWarning().log("GyroScope Time High ${time - last_gyro_time}")
        }
        last_gyro_time = time
        val bucketTime = time - (time % 20L)
        if(gyroSensorValues.size>=3) {
            // Same bucket handling as accel: fill an existing bucket and test it, or start a new
            // one.
            if (accumulatedData[bucketTime] != null) {
                try {
                    accumulatedData[bucketTime]?.gyro = gyroSensorValues
                    return filterData(bucketTime)
                } catch (e: Exception) {
                    log.atWarning().log("Error in Gyro")
                    reinitialize()
                }
            } else {
                accumulatedData[bucketTime] = AccumulatedIMUData(null, null, gyroSensorValues)
            }
        }
        return null
    }

    fun addMagneticData(time: Long, magneticSensorValues: FloatArray) {
        val bucketTime = time - (time % 20L)
        if(magneticSensorValues.size>=3) {
            System.arraycopy(magneticSensorValues, 0, magnetometerReading, 0, magnetometerReading.size)

            val rotationMatrix = FloatArray(9)
            val orientation = FloatArray(3)
            // Builds orientation from the latest stored accelerometer reading and this
            // magnetometer reading.
            SensorManagerUtils.getRotationMatrix(rotationMatrix, null, accelerometerReading, magnetometerReading)
            SensorManagerUtils.getOrientation(
                rotationMatrix, orientation
            )

            if (USE_GAME_ROTATION_DIFF_ESTIMATOR) {
                gamerotationDiffEstimator.addMagneticRotationData(bucketTime, orientation)
            }
        }else{
            log.atSevere().log("Invalid magnetic vector Readings")
        }
    }

    fun addRotationData(time: Long, rotationSensorValues: FloatArray) {
        val bucketTime = time - (time % 20L)

        val rotationMatrix = FloatArray(9)
        val orientation = FloatArray(3)
        if(rotationSensorValues.size >= 3) {
            // Unlike game rotation, this orientation never enters a bucket and affects only the
            // heading-difference estimator.
            SensorManagerUtils.getRotationMatrixFromVector(rotationMatrix, rotationSensorValues)
            SensorManagerUtils.getOrientation(
                rotationMatrix, orientation
            )

            if (USE_GAME_ROTATION_DIFF_ESTIMATOR) {
                gamerotationDiffEstimator.addRotationData(bucketTime, orientation)
            }
        }else{
            log.atSevere().log("Invalid rotation vector Readings")
        }
    }

    private val ARRAY_SIZE_THRESHOLD = 1200L
    private val accelerometerReading = FloatArray(3)
    private val magnetometerReading = FloatArray(3)
    /**
     * Holds 100 floats beyond the threshold.
     */
    private val dataForLSTMModel = FloatArray((ARRAY_SIZE_THRESHOLD + 100).toInt())
    private val gamerotationDiffEstimator = GamerotationDiffEstimator()

    override fun getHeading(
        timestamp: Long,
        previousTimestamp: Long,
        currentTimestamp: Long
    ): Double {
        // Throws unless isStepDetected is true, since lastStepData is null after any call without
        // a prediction.
        return lastStepData!!.neuralHeading
    }

    override fun getStepLength(): Double {
        return lastStepData!!.stepLength
    }

    override fun addAccelerometerData(timestamp: Long, values: FloatArray?) {
        // values must be non-null, and the result replaces lastStepData even when it is null.
        lastStepData = addAccelData(timestamp, values!!)
    }

    override fun addGameRotationVectorData(timestamp: Long, values: FloatArray?) {
        lastStepData = addGamerotationData(timestamp, values!!)
    }

    /**
     * Gravity data is ignored.
     */
    override fun addGravityData(timestamp: Long, values: FloatArray?) {
    }

    override fun addGyroscopeData(timestamp: Long, values: FloatArray?) {
        lastStepData = addGyroData(timestamp, values!!)
    }

    override fun addLightData(timestamp: Long, value: Float) {

    }

    override fun addMagnetometerData(timestamp: Long, values: FloatArray?) {

    }

    override fun addPressureData(timestamp: Long, value: Float) {

    }

    override fun addRotationVectorData(timestamp: Long, values: FloatArray?) {
       // Does not change lastStepData.
       addRotationData(timestamp, values!!)
    }

    override fun isStepDetected(): Boolean {
        // True only right after the accel, game-rotation or gyro call that completed a one-second
        // window.
        return lastStepData!=null
    }
}
