package com.samsung.deploy.ips_common.core.sensordataprocessor.pdr

import com.google.common.flogger.FluentLogger
import com.samsung.deploy.ips_common.core.sensordataprocessor.utils.ListMath

import uk.me.berndporr.iirj.Butterworth

import kotlin.math.max
import kotlin.math.min

import pl.jalbetor.ips.supportmanager.positioning.pdr.StepEstimator
import pl.jalbetor.ips.supportmanager.positioning.sensors.SensorAware

/**
 * Only accelerometer samples can produce a step, and every other sensor callback clears the last
 * step.
 */
class DeployStepEstimator : StepEstimator, SensorAware {

    private val sample_freq = 50
    val window_size = 22
    private val low_acce_mag = 0.6
    val step_criterion = 1
    private val interval_threshold = 250
    val RESTART_TIME_THRESHOLD = 3000 // ms
    private var lowPassFilter: Butterworth=Butterworth()
    var acce_max = DoubleArray(window_size) { 0.0 }
    private var acce_min = DoubleArray(window_size) { 0.0 }
    /**
     * This works as a fixed-length shift register of -1, 0 and 1, and only the last two entries
     * are read for transitions.
     */
    private var acce_binarys = IntArray(window_size) { 0 }.toMutableList()
    var state_flag = 0
    private var acce_mag_pre = 0.0
    private var storePreviousTime = 0.0
    /**
     * The window is prefilled with zeros, and each sample appends one value and drops the oldest,
     * so its size stays window_size.
     */
    private var acce_mag_window: MutableList<Double> = DoubleArray(window_size) { 0.0 }.toMutableList()

    init{
        // Initialize the low-pass filter
        lowPassFilter.lowPass(4, sample_freq.toDouble(), 2.0)
    }


    /**
     * Any non-accelerometer sample resets lastStep, so isStepDetected stays true only until the
     * next callback of any kind.
     */
    override fun addLightData(timestamp: Long, value: Float) {
        lastStep = null
    }

    override fun addPressureData(timestamp: Long, value: Float) {
        lastStep = null
    }

    override fun addRotationVectorData(timestamp: Long, values: FloatArray?) {
        lastStep = null
    }

    override fun addGyroscopeData(timestamp: Long, values: FloatArray?) {
        lastStep = null
    }

    override fun addMagnetometerData(timestamp: Long, values: FloatArray?) {
        lastStep = null
    }

    override fun addGravityData(timestamp: Long, values: FloatArray?) {
        lastStep = null
    }

    override fun addGameRotationVectorData(timestamp: Long, values: FloatArray?) {
        lastStep = null
    }

    override fun addAccelerometerData(timestamp: Long, values: FloatArray?) {
        // Null values leave lastStep as it was.
        if (values != null) {
            lastStep = computeStep(timestamp, values)
        }
    }

    var previousStepTimeStamp: Double = 0.0 // Stores the timestamp of the previous step
    private var lastStep: Double? = null // Stores the last step length


    private fun reinitializeParameters() {
        /*
        Resets filter and state parameters so the step estimation restarts fresh.
        */
        acce_max = DoubleArray(window_size) { 0.0 }
        acce_min = DoubleArray(window_size) { 0.0 }
        lowPassFilter = Butterworth()
        acce_binarys = IntArray(window_size) { 0 }.toMutableList()
        state_flag = 0
        acce_mag_pre = 0.0
        lowPassFilter.lowPass(4, sample_freq.toDouble(), 2.0)
    }



    // computes step and sets step length
    fun computeStep(timestamp : Long, accelSensorValues: FloatArray) : Double?{
        /*
        adds accelerometer data
        return : step length if new step event is detected, otherwise null
         */
        // check if last step time is after RESTART_TIME_THRESHOLD
        val timestampDouble : Double = timestamp.toDouble()

        // The first sample seeds the restart clock.
        if(storePreviousTime==0.0){
            storePreviousTime = timestampDouble
        }
        // A gap of more than 3000 since the last step resets the filter, state and
        // previousStepTimeStamp, but acce_mag_window is kept.
        if((timestampDouble - storePreviousTime) > RESTART_TIME_THRESHOLD)
        {
            storePreviousTime = timestampDouble // Reset the timestamp
            previousStepTimeStamp = 0.0
            reinitializeParameters()  // reset all sensors and state parameters.
        }

        // extract acceleration values
        if (accelSensorValues.size < 3){
            // Short arrays return null only after the restart check has run.
            return null
        }
        var acce = accelSensorValues.take(3)

        // compute acceleration magnitude
        var acce_mag = ListMath.getabsoluteValue(acce)
        // filter acceleration magnitude
        acce_mag = lowPassFilter.filter(acce_mag)
        // update sliding window
        acce_mag_window.add(acce_mag)
        acce_mag_window.removeAt(0)

        // compute baseline and deviation of the window
        var window_mean = acce_mag_window.average()
        var window_std = ListMath.calculateStd(acce_mag_window)
        // The threshold never drops below 0.6 and grows with the spread of the window: a std of
        // 2.0 gives 0.8.
        val min_threshold = max(low_acce_mag, 0.4 * window_std)
        val candidate_step = acce_mag - window_mean

         // update state machine according to acce_mag and acce_mag_previous
        if(candidate_step > max(acce_mag_pre, min_threshold)){
            // update the binary information with 1
            acce_binarys.add(1)
            acce_binarys.removeAt(0)
        }
        else if(candidate_step < min(acce_mag_pre, -1*min_threshold)){
            // update the binary information with -1
            acce_binarys.add(-1)
            acce_binarys.removeAt(0)
        }
        else{
            // update the binary information with 0 and do nothing
            acce_binarys.add(0)
            acce_binarys.removeAt(0)
        }

        // decide whether it is the real max value of a feature or not
        if (acce_binarys[window_size-1] == 0 && acce_binarys[window_size-2] == 1){
            if(state_flag == 0){
                acce_max[0] = timestampDouble
                acce_max[1] = acce_mag
                state_flag = 1
            }
            else if ( state_flag == 1 && (timestampDouble - acce_max[0] <= interval_threshold) && (acce_mag > acce_max[1]) ){     
                acce_max[0] = timestampDouble
                acce_max[1] = acce_mag
            }
            else if ( state_flag == 2 && (timestampDouble - acce_max[0] > interval_threshold) ){
                acce_max[0] = timestampDouble
                acce_max[1] = acce_mag
                state_flag = 1
            }
        }
        // Step criterion determination
        var is_step = 0
        if(step_criterion == 1){
            if (acce_binarys[window_size-1] == 0 && acce_binarys[window_size-2] == -1){
                // A change from -1 to 0 after a peak, more than 250 after the previous valley,
                // counts as a step. acce_min[0] starts at 0, so the first valley passes.
                if(state_flag == 1 && (timestampDouble - acce_min[0]) > interval_threshold){
                    // Consider previous "1s" as a step and record the
                    // acceleration magnitude minimum value point
                    acce_min[0] = timestampDouble
                    acce_min[1] = acce_mag
                    state_flag = 2
                    is_step = 1
                }
                else if(state_flag == 2 && (timestampDouble - acce_min[0]) <= interval_threshold && acce_mag < acce_min[1]){
                    // update minimum value and its index
                    acce_min[0] = timestampDouble
                    acce_min[1] = acce_mag
                }
            }
        }
        else if(step_criterion == 2){
            if (acce_binarys[window_size-1]==-1 && (acce_binarys[window_size-2]==1 || acce_binarys[window_size-2]==0) ){
                is_step = 1
            }

        }
        else if(step_criterion == 3){
            if (acce_binarys[window_size-1]==-1 && acce_binarys[window_size-2]==0 ){
                if(acce_binarys.take(window_size - 2).sum() > 1)
                    // Consider previous "1s" as a step
                    is_step = 1
            }
        }
        // Step detected
        if(is_step==1){

            // compute step frequency
            val stepFrequency : Double = if (previousStepTimeStamp == 0.0) {
                1.8  // Default assumed step frequency (Hz)
            } else {
                // The frequency comes from the gap between steps: 500 between steps gives 2 Hz.
                1000 / (timestampDouble -  previousStepTimeStamp)
            }

            // Store the current timestamp as the last successful step time
            previousStepTimeStamp = timestampDouble // Reset the timestamp
            // Each step refreshes the restart clock, so steady walking never triggers a
            // reinitialization.
            storePreviousTime = timestampDouble // backup is used for resetting the timestamp
            // collecting data
            var acce_peak: DoubleArray = doubleArrayOf(acce_max[1], acce_min[1])

            // acce_mag_pre starts at 0 and changes only on a step, and it raises the bar for the
            // next rise and fall.
            acce_mag_pre = candidate_step

            // calculate stride length
            val length_weinberg : Double = StepLengthEstimator.calculateStrideLengthWeinberg(acce_peak)
            val length_frequency : Double = StepLengthEstimator.calculateStrideLengthFrequency(stepFrequency, 1.75)
            // With weights 0.0 and 1.0, the result equals the frequency-based length.
            val stride_length = 0.0 * length_weinberg + 1.0 * length_frequency

            log.atInfo().log("Step Detected ")
            return stride_length
        }
        else {
            return null
        }
    }


    override fun isStepDetected(): Boolean {
        return lastStep != null
    }

    override fun getStepLength(): Double? {
        return lastStep
    }


    companion object {
        private val log = FluentLogger.forEnclosingClass()
    }
}
