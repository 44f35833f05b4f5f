/*
 * Holds one set of PDR components and feeds them sensor samples one at a time. initialize(venue)
 * replaces the step estimator, the relative heading estimator and the vertical step detector
 * according to the venue's config; without that call, the defaults set at construction are used.
 * processData fans each sample out to the components, updates the cached neural heading, then
 * takes its result from the pressure detector or the step estimator. The absolute heading
 * estimator, the neural estimator and the light-based phone position are fixed for the object's
 * life and keep their state across initialize calls.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor

import com.samsung.deploy.ips_common.core.data.NeuralPDR
import com.samsung.deploy.ips_common.core.sensordataprocessor.neural.DisplacementEstimation
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.DeployStepEstimator
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.GameRotationVectorHeadingEstimator
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.GyroscopeHeadingEstimator
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.HeadingEstimator
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.RotationVectorHeadingEstimator
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StateData
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StepData
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.VerticalStepData
import com.samsung.deploy.ips_common.core.sensordataprocessor.phoneposition.LightBasedPhonePosition
import pl.jalbetor.ips.pack.model.Venue
import pl.jalbetor.ips.pack.model.VenueAlgoConfig
import pl.jalbetor.ips.supportmanager.positioning.location.detector.VerticalStepDetector
import pl.jalbetor.ips.supportmanager.positioning.pdr.PDR
import pl.jalbetor.ips.supportmanager.positioning.pdr.StepDetection
import pl.jalbetor.ips.supportmanager.positioning.pdr.StepEstimator
import pl.jalbetor.ips.supportmanager.positioning.sensors.SensorAware
import pl.jalbetor.lib.device.sensor.SensorType

/**
 * Turns the tracer's sensor samples (timestamp in ms, a SensorType name, the values) into the
 * state data of the particle filters. Every sample goes to the step estimator, the heading
 * estimators and the phone position chosen by the venue's algorithm config; a detected step gives
 * a StepData, a barometric height change above the venue's threshold a VerticalStepData, any other
 * sample null.
 */
class ProcessSensorData(val neuralPDR: NeuralPDR) : VenueAlgoConfig.Initializable {
    /**
     * Kept as a field so the same instance is fed on every sample and can also serve as the step
     * estimator when the config selects NEURAL.
     */
    private val neuralEstimator = DisplacementEstimation(neuralPDR)
    private val absoluteHeadingEstimator = RotationVectorHeadingEstimator()
    private var relativeHeadingEstimator: HeadingEstimator = GameRotationVectorHeadingEstimator()
    private val phonePosition = LightBasedPhonePosition()
    private var verticalStepDetector = VerticalStepDetector()
    /**
     * Last heading taken when the neural estimator saw a step. It stays in each StepData until the
     * neural estimator detects another step.
     */
    private var lastNeuralHeading = 0.0

    var stepEstimator: StepEstimator = DeployStepEstimator()

    override fun initialize(venue: Venue) {
        val config = venue.venueAlgorithmsConfig
        // A missing config or pdrType falls to the else branch, giving a fresh
        // DeployStepEstimator.
        stepEstimator = when (config?.pdrType) {
            VenueAlgoConfig.PDRType.SRPOL -> StepDetection(PDR())
            VenueAlgoConfig.PDRType.NEURAL -> neuralEstimator
            else -> DeployStepEstimator()
        }
        relativeHeadingEstimator = when (config?.relativeHeadingType) {
            // The gyroscope estimator needs the venue, so it is initialized here before use.
            VenueAlgoConfig.RelativeHeadingType.GYROSCOPE -> GyroscopeHeadingEstimator().also { it.initialize(venue) }
            else -> GameRotationVectorHeadingEstimator()
        }
        // Recreated on each call, so height state from an earlier venue is not carried over. The
        // threshold is converted to Double, and no threshold gives the detector's default.
        verticalStepDetector = config?.verticalStepDetectorHeightThreshold
            ?.let { VerticalStepDetector(it.toDouble()) } ?: VerticalStepDetector()
    }

    fun processData(timestamp: Long, typeSensor: String, value: FloatArray): StateData? {
        // A linked set keeps the feeding order and removes the duplicate when stepEstimator is
        // neuralEstimator, so that instance gets each sample once (four listeners instead of
        // five). The casts throw ClassCastException if a selected estimator does not also
        // implement SensorAware.
        val listeners = linkedSetOf(
            stepEstimator as SensorAware, relativeHeadingEstimator as SensorAware,
            absoluteHeadingEstimator, neuralEstimator, phonePosition
        )
        for (listener in listeners) {
            // An unknown type name returns null on the first listener, before any component has
            // seen the sample.
            when (typeSensor) {
                SensorType.ACCELEROMETER.name -> listener.addAccelerometerData(timestamp, value)
                SensorType.GYROSCOPE.name -> listener.addGyroscopeData(timestamp, value)
                SensorType.MAGNETIC.name -> listener.addMagnetometerData(timestamp, value)
                SensorType.GRAVITY.name -> listener.addGravityData(timestamp, value)
                SensorType.ROTATION.name -> listener.addRotationVectorData(timestamp, value)
                SensorType.GAME_ROTATION.name -> listener.addGameRotationVectorData(timestamp, value)
                // Light and pressure pass only the first value, so their arrays must not be empty.
                SensorType.LIGHT.name -> listener.addLightData(timestamp, value[0])
                SensorType.PRESSURE.name -> listener.addPressureData(timestamp, value[0])
                else -> return null
            }
        }
        // Checked on every sample whatever the PDR type, so the neural heading stays current even
        // when another estimator detects the steps.
        if (neuralEstimator.isStepDetected) {
            lastNeuralHeading = neuralEstimator.getHeading(timestamp, HEADING_WINDOW_MS, HEADING_WINDOW_MS)
        }
        // Pressure samples return here, before step detection, so they give a VerticalStepData or
        // null and never a StepData.
        if (typeSensor == SensorType.PRESSURE.name) {
            return verticalStepDetector.detectMovement(value[0].toDouble())?.let { VerticalStepData(it) }
        }
        if (!stepEstimator.isStepDetected) {
            return null
        }
        // A detected step without a length yields null, the same as no step.
        val stepLength = stepEstimator.stepLength ?: return null
        // A heading estimator with no reading in the window gives null, which becomes 0.0 here.
        return StepData(
            stepLength,
            heading = absoluteHeadingEstimator.getHeading(timestamp, HEADING_WINDOW_MS, HEADING_WINDOW_MS) ?: 0.0,
            gameRotationHeading = relativeHeadingEstimator.getHeading(timestamp, HEADING_WINDOW_MS, HEADING_WINDOW_MS) ?: 0.0,
            phonePosition = phonePosition.position,
            neuralHeading = lastNeuralHeading
        )
    }

    companion object {
        /** The heading estimators average the readings this many ms before and after a step. */
        const val HEADING_WINDOW_MS = 100L
    }
}
