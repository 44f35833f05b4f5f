/*
 * Predicts an indoor location from a Wi-Fi RSSI scan with a neural network whose output list holds
 * floor scores, then x, then y. The constructor loads the location model, the access-point
 * metadata and the floor-name list, and throws if either JSON lookup returns null.
 * initialize(venue) must run before predictLocation: it builds floorScoresConverter and either
 * reloads the location model or installs a separate floor detector, which then replaces the
 * network's floor scores. predictLocation preprocesses the scan, may return early for scans
 * outside valid buildings, runs the model, picks the highest-scoring floor and fills in
 * coordinates on a copy of the current location.
 */
package com.samsung.deploy.ips_common.core.fingerprinting.wifi

import com.google.common.flogger.FluentLogger
import com.samsung.deploy.ips_common.core.data.JsonStringLoader
import com.samsung.deploy.ips_common.core.data.ModelLoader
import com.samsung.deploy.ips_common.core.data.NeuralNetworkPredictor
import com.samsung.deploy.ips_common.core.data.RssiAware
import com.samsung.deploy.ips_common.data.FloorMapper
import com.samsung.deploy.ips_common.data.Location
import com.samsung.deploy.ips_common.data.Rssi
import com.samsung.deploy.ips_common.floordetector.FloorScoresConverter
import com.samsung.deploy.ips_common.floordetector.ParticleFilterPressureNeuralFloorDetector
import com.samsung.deploy.ips_common.floordetector.ParticleFilterPressurePathlossFloorDetector
import com.samsung.deploy.ips_common.floordetector.PathlossFloorDetector
import com.samsung.deploy.ips_common.floordetector.PressurePathlossFloorDetector
import com.samsung.deploy.ips_common.utils.IpsException

import pl.jalbetor.ips.pack.model.Venue
import pl.jalbetor.ips.pack.model.VenueAlgoConfig

class DeepLearningModel(
    private val locationPredictionModelLoader: ModelLoader<List<FloatArray>, List<FloatArray>>,
    jsonStringLoader: JsonStringLoader
) : VenueAlgoConfig.Initializable {
    private var locationPredictionModel: NeuralNetworkPredictor<List<FloatArray>, List<FloatArray>>
    private val missingAPValue = -110.0
    private val predictCoordinate = true
    /**
     * Access-point metadata from the JSON loader; its size is also passed to the out-of-building
     * check.
     */
    private val inputMetaInformation: HashMap<String, DLAPMeta>
    /**
     * Floor names indexed by output position, so floor score i maps to floorMappings[i].
     */
    private val floorMappings: List<String>
    /**
     * Stays null unless initialize picks a non-neural detector; when set, its output replaces
     * outputArray[0] as the floor scores.
     */
    var floorPredictionModel: NeuralNetworkPredictor<FloatArray, FloatArray>? = null
    private var isFirstTimePrediction = true
    lateinit var floorScoresConverter: FloorScoresConverter
    /**
     * Replaced after each successful floor-score conversion and starts empty; a failed floor step
     * leaves the previous value.
     */
    var floorScoresDistribution:Map<Long, Double> = LinkedHashMap()
    private val OUT_OF_VALID_BUILDINGS = "ooe"
    private val VALID_BUILDING = "valid"

    init {
        locationPredictionModel = locationPredictionModelLoader.load()
        inputMetaInformation =
            DLModelMetaUtil.getAPMetaInformation(jsonStringLoader)!!
        floorMappings = DLModelMetaUtil.getFloorMappings(jsonStringLoader)!!
    }

    /**
     * Resetting the flag makes the next predictLocation run a warm-up pass again.
     */
    fun closeModel() {
        locationPredictionModel.close()
        isFirstTimePrediction = true
    }

    override fun initialize(venue: Venue) {
        val algoConfig = venue.venueAlgorithmsConfig

        // Built on every call; the floor step in predictLocation needs it, and if initialize never
        // ran, that step throws and is only logged.
        floorScoresConverter = FloorScoresConverter(
            floorMappings, FloorMapper(venue)
        )
        val floorDetectorType = algoConfig.floorDetectorType
        if (floorDetectorType != null) {
            when (floorDetectorType) {
                VenueAlgoConfig.FloorDetectorType.NEURAL -> {
                    // Default value already Neural floor detector.
                    log.atInfo().log("FloorDetector type: Neural")
                    locationPredictionModel = locationPredictionModelLoader.load()
                    return
                }

                VenueAlgoConfig.FloorDetectorType.PATHLOSS -> {
                    log.atInfo().log("FloorDetector type: Pathloss")
                    floorPredictionModel = PathlossFloorDetector(venue, floorScoresConverter)
                    return
                }

                VenueAlgoConfig.FloorDetectorType.PRESSURE_PATHLOSS -> {
                    log.atInfo().log("FloorDetector type: Pressure Pathloss")
                    floorPredictionModel =
                        PressurePathlossFloorDetector(venue, floorScoresConverter)
                    return
                }

                VenueAlgoConfig.FloorDetectorType.PF_PRESSURE_PATHLOSS -> {
                    log.atInfo().log("FloorDetector type: Particle Filter Pressure Pathloss")
                    floorPredictionModel =
                        ParticleFilterPressurePathlossFloorDetector(venue, floorScoresConverter)
                    return
                }

                VenueAlgoConfig.FloorDetectorType.PF_PRESSURE_NEURAL -> {
                    log.atInfo().log("FloorDetector type: Particle Filter Pressure Neural")
                    floorPredictionModel = ParticleFilterPressureNeuralFloorDetector(venue, floorScoresConverter, locationPredictionModelLoader)
                    return
                }

                else -> {
                }
            }
        }
        // A null type and any type without its own branch both end here and reload the location
        // model.
        log.atInfo().log("FloorDetector default type: Neural")
        locationPredictionModel = locationPredictionModelLoader.load()
    }

    fun predictLocation(
        timestamp: Long,
        rssiList: List<Rssi>,
        currLocation: Location
    ): Location? {

        if (inputMetaInformation == null) {
            throw IpsException("Meta Information required for wifi location prediction not found")
        }
        if (floorMappings == null) {
            throw IpsException("floorMappings not found")
        }

        // Edits go to this copy, and every early return that yields a location returns it.
        val newLocation = currLocation.copy()

        // Returns a feature vector paired with a value for the building check, or null, which
        // leads to a null result below.
        val fvAndBuilding = DLModelPreprocessUtil.preprocessWiFiData(
            rssiList, inputMetaInformation, missingAPValue
        )

        val fv = fvAndBuilding?.first

        // If the preprocessing result or its second value is null, the building field keeps
        // whatever currLocation had.
        fvAndBuilding?.second?.let {
            if(DLModelPreprocessUtil.isOutsideValidBuildingLocation(
                    it, inputMetaInformation.size, floorMappings.size, 0.1f)) {
                // Outside scans return at once with only the building changed, so floor and
                // coordinates are left as they were.
                newLocation.building = OUT_OF_VALID_BUILDINGS
                return newLocation
            }
            newLocation.building = VALID_BUILDING
        }


        if(fv != null) {
            try {
                // The first run's output is thrown away; only the second run of the same vector is
                // used.
                if(isFirstTimePrediction) {
                    isFirstTimePrediction = false
                    // Perform a warm-up prediction and discard the result
                    locationPredictionModel.run(listOf(fv))
                }
                // pass the raw RSSI data to models that consume it
                if(locationPredictionModel is RssiAware) {
                    (locationPredictionModel as RssiAware).addRssiData(timestamp, rssiList)
                }
                val outputArray = locationPredictionModel.run(listOf(fv))
                // This try is separate so that a floor failure is logged but the coordinates below
                // are still filled in.
                try{
                    var floorScores = outputArray[0]
                    if(null != floorPredictionModel) {
                        floorScores = floorPredictionModel!!.run(fv)
                    }
                    floorScoresDistribution = floorScoresConverter.convertFromFloorPredictionsToScoresCalculator(floorScores)
                    // Because the running best starts at 0f, only strictly positive scores count:
                    // for [0.1, 0.7, 0.2] index 1 wins, ties keep the earlier index, and
                    // all-non-positive scores leave the floor unchanged.
                    var topFloor = -1
                    var topFloorValue = 0f
                    for (i in floorScores.indices) {
                        if (floorScores[i] > topFloorValue) {
                            topFloor = i
                            topFloorValue = floorScores[i]
                        }
                    }

                    if (topFloor != -1) {
                        newLocation.floor = floorMappings[topFloor]
                    }
                } catch (e: Exception) {
                    log.atSevere().withCause(e).log("Error Predicting Floor")
                }
                // Indexes 1 and 2 of the model output hold x and y; each coordinate is the first
                // element of its array.
                val x = outputArray[1]
                val y = outputArray[2]
                if (predictCoordinate) {
                    try {
                        // An empty or missing coordinate array makes the whole prediction null,
                        // not a location with a partial update.
                        newLocation.x = x[0]
                    }catch (e:Exception) {
                        return null
                    }
                    try {
                        newLocation.y = y[0]
                    }catch (e:Exception) {
                        return null
                    }
                }
            }catch (e:Exception) {
                log.atSevere().withCause(e).log("Error in Predicting Location")
                return null
            }

        }
        else {
            // No feature vector means no prediction.
            return null
        }
        return newLocation


    }

    companion object{
        private val log = FluentLogger.forEnclosingClass()
    }
}
