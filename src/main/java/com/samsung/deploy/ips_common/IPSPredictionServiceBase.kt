/*
 * Turns raw sensor samples and WiFi scans into indoor location estimates for one venue and pushes
 * them to a callback. start() builds the pieces in a fixed order: calibration angles, coordinate
 * converter, filter type, neural PDR and sensor processor, particle filter, then the WiFi
 * fingerprinting model. It then starts the simulator or live collection, with this object as the
 * data receiver. Step data moves the particles and WiFi predictions reweight them. After either
 * update, getLocationUpdate reads the filter estimate, converts it to pixels and calls
 * updateLocationCallback. currLocation.building gates the flow: while it holds the out-of-building
 * marker, steps are ignored and only sentinel locations are emitted.
 */
package com.samsung.deploy.ips_common

import com.google.common.flogger.FluentLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.samsung.deploy.ips_common.core.data.DLModelLoader
import com.samsung.deploy.ips_common.core.data.DataReceiver
import com.samsung.deploy.ips_common.core.data.JsonStringReader
import com.samsung.deploy.ips_common.core.data.NeuralPDR
import com.samsung.deploy.ips_common.core.data.PredictionServiceTrigger
import com.samsung.deploy.ips_common.core.data.SensorTracer
import com.samsung.deploy.ips_common.core.data.StateDataListener
import com.samsung.deploy.ips_common.core.data.neuralpdr.NeuralLSTMPDR
import com.samsung.deploy.ips_common.core.filters.DeployNeuralParticleFilter
import com.samsung.deploy.ips_common.core.filters.ParticleFilter
import com.samsung.deploy.ips_common.core.filters.ParticleState
import com.samsung.deploy.ips_common.core.filters.SrpolParticleFilter
import com.samsung.deploy.ips_common.core.filters.Venue2DParticleFilter
import com.samsung.deploy.ips_common.core.filters.Venue3DParticleFilter
import com.samsung.deploy.ips_common.core.filters.VenueParticleFilter
import com.samsung.deploy.ips_common.core.fingerprinting.wifi.DeepLearningModel
import com.samsung.deploy.ips_common.core.sensordataprocessor.ProcessSensorData
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StepData
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.VerticalStepData
import com.samsung.deploy.ips_common.core.simulator.Simulator
import com.samsung.deploy.ips_common.data.CoordinatesConverterMapper
import com.samsung.deploy.ips_common.data.CoordinatesConverterMapperBase
import com.samsung.deploy.ips_common.data.FloorMapper
import com.samsung.deploy.ips_common.data.IpsNeuralModelEntity
import com.samsung.deploy.ips_common.data.Location
import com.samsung.deploy.ips_common.data.ProductionCoordinatesConverterMapper
import com.samsung.deploy.ips_common.data.Rssi
import com.samsung.deploy.ips_common.floordetector.FloorScoreType
import com.samsung.deploy.ips_common.utils.IpsException
import java.io.IOException
import java.lang.reflect.Type
import net.sf.geographiclib.Geodesic
import pl.jalbetor.ips.pack.model.Point
import pl.jalbetor.ips.pack.model.Venue
import pl.jalbetor.ips.pack.model.VenueAlgoConfig.Initializable
import pl.jalbetor.ips.pack.model.VenueAlgoConfig.ParticleFilterType
import pl.jalbetor.ips.supportmanager.positioning.pdr.StepDetection
import pl.jalbetor.ips.supportmanager.positioning.pdr.StepEstimator
import pl.jalbetor.lib.device.sensor.calibrated.GeomagneticField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * This class acts as the api of the ips framework.
 * The ips framework consists of a set of components for managing data collection, indoor positioning, and related tasks.
 *
 * @see SensorTracer
 * @see CoordinatesConverterMapperBase
 * @see DeepLearningModel
 */
open class IPSPredictionServiceBase(
    val building: String,
    val sensorTracer: SensorTracer,
    val dlModelLoader: DLModelLoader,
    val reader: JsonStringReader,
    val venue: Venue
) : DataReceiver, Initializable {
    /**
     * Always true, so getLocationUpdate builds a pixel list of particles on every valid update.
     */
    val VISUALIZE_PARTICLES: Boolean = true
    /**
     * Optional observer. It is notified with an event name, this service and a timestamp at
     * "Start", at "Stop" (null timestamp), at every location update and before WiFi floor scores
     * are applied.
     */
    var collector: PredictionServiceTrigger? = null
    /**
     * Copied from the start argument; stop reads it to decide whether a data source has to be
     * stopped.
     */
    private var test_mode : Boolean = false

    companion object {
        private val log = FluentLogger.forEnclosingClass()
    }

    /***
     * Coordinator Mapper object to convert between floor specific pixel and universal coordinates.
     */
    lateinit var coordinatesConverterMapper: CoordinatesConverterMapperBase

    /***
     * Processor for derived step data based on sensor data
     */
    lateinit var sensorDataProcessor: ProcessSensorData

    /**
     * Assigned in start from the loaded neural predictor and handed to ProcessSensorData.
     */
    lateinit var neuralPDR: NeuralPDR

    /***
     * Distance traveled by the user(since start)
     */
    var distanceTravelled: Double = 0.0

    /***
     * Current Location of the user
     * initialised to building: out of valid buildings, floor: na, section: na, x and y: 0.0f
     */
    val TAG = "IpsService"
    /**
     * Sentinel building value. It is set when WiFi places the user outside the valid building, and
     * getLocationUpdate then emits only the incorrect-floor location.
     */
    val OUT_OF_VALID_BUILDINGS = "ooe"
    /**
     * Mutated in place by WiFi and location updates. Because it starts outside valid buildings,
     * step data is ignored until a WiFi scan reports the valid building.
     */
    var currLocation = Location(OUT_OF_VALID_BUILDINGS, "na", "na", 0.0f, 0.0f)

    /***
     * floor mapper instance to map floor id to floor slug
     */
    var floorMapper = FloorMapper(venue)

    /**
     * Placeholder filter; start replaces it with the result of createParticleFilter.
     */
    var venueParticleFilter: VenueParticleFilter = Venue2DParticleFilter(venue)

    /**
     * Maps each floor slug to that floor's calibration angle. If two floors give the same slug,
     * the later floor wins. The angles reflect initializeCalibrationAngle when it runs first.
     */
    private fun createCalibrationAnglesMap(): MutableMap<String, Double> {
        val calibrationAngles: MutableMap<String, Double> = mutableMapOf()
        for (venueFloor in venue.floors) {
            calibrationAngles[floorMapper.getFloorSlug(venueFloor.floorID)] =
                venueFloor.algorithmsConfig.calibrationAngle
        }
        return calibrationAngles
    }

    /**
     * With PF3D, a single 3D filter covers the whole venue. Otherwise a 2D container gets one
     * per-floor filter keyed by slug, e.g. a two-floor SRPOL venue yields two SrpolParticleFilter
     * entries.
     */
    @Throws(IpsException::class)
    private fun createParticleFilter(
        floorMapper: FloorMapper, stepEstimator: StepEstimator
    ): VenueParticleFilter {
        var particleFilter: VenueParticleFilter
        if (use_particle_filter_type == ParticleFilterType.PF3D) {
            log.atInfo().log("PF type in venue: PF3D")
            particleFilter = Venue3DParticleFilter(venue, createCalibrationAnglesMap())
            // Only a StepDetection estimator exposes a pdr; with any other estimator the filter
            // gets no PDR attached.
            if (stepEstimator is StepDetection) {
                particleFilter.setPDR(stepEstimator.pdr)
            }
        } else {
            particleFilter = Venue2DParticleFilter(venue)
            for (floor in venue.floors) {
                val floorSlug = floorMapper.getFloorSlug(floor.floorID)
                val calibrationAngle = floor.algorithmsConfig.calibrationAngle

                // The type is checked inside the floor loop, so an unsupported type throws on the
                // first floor. A venue with no floors returns an empty 2D filter without throwing.
                when (use_particle_filter_type) {
                    ParticleFilterType.SRPOL -> {
                        log.atInfo().log("PF type on " + floorSlug + ": Srpol")
                        val pf = SrpolParticleFilter(floor, calibrationAngle)
                        if (stepEstimator is StepDetection) {
                            pf.setPDR(stepEstimator.pdr)
                        }
                        particleFilter.insert(floorSlug, pf)
                    }
                    ParticleFilterType.DEPLOY_NEURAL -> {
                        log.atInfo().log("PF type on " + floorSlug + ": Deploy Neural")
                        val pf = DeployNeuralParticleFilter(
                            200,
                            0.0,
                            0.0,
                            calibrationAngle,
                            floor
                        )
                        particleFilter.insert(floorSlug, pf)
                    }
                    else -> {
                        log.atSevere().log("Particle Filter Type is Not Supported")
                        throw IpsException("Particle Filter Type is not supported")
                    }
                }
            }
        }

        return particleFilter
    }

    /***
     *  utility function called to get location update post ips update
     *  and further propagate these updates to all registered observers
     */
    private fun getLocationUpdate(updateSource: String, currTs: Long) {
        collector?.trigger(updateSource, this, currTs)
        if (currLocation.building == OUT_OF_VALID_BUILDINGS) {
            updateLocationCallbackWithIncorrectFloor()
            return
        }
        val estimatedState = venueParticleFilter.getEstimatedState()
        val floorSlug = venueParticleFilter.getFloorSlug()

        // The filter may report no estimate or a slug the floor mapper does not know, such as
        // "na". Both cases go to the sentinel callback instead of a coordinate conversion.
        if (estimatedState == null || !floorMapper.floorSlugs.contains(floorSlug)) {
            updateLocationCallbackWithIncorrectFloor()
            return
        }

        log.atInfo().log("getLocationUpdate floorSlug: $floorSlug")
        // The converter may be null. Particles and location are then not emitted, but currLocation
        // is still updated below.
        val coordConv = coordinatesConverterMapper.get(floorSlug)
        var allParticlesPixel: ArrayList<ParticleState>? = null
        if (VISUALIZE_PARTICLES) {
            allParticlesPixel = ArrayList()
            val particles = venueParticleFilter.getAllParticleStates()
            if (particles != null) {
                for (state in particles) {
                    val pixelPoint = coordConv?.toPixels(Point(state.x, state.y))
                    // Particles that cannot be converted or that have zero weight are left out of
                    // the visualized list.
                    if (pixelPoint != null && state.weight > 0) {
                        allParticlesPixel.add(
                            ParticleState(
                                state.heading_direction, pixelPoint.x, pixelPoint.y, state.weight
                            )
                        )
                    }
                }
            }
        }
        // currLocation keeps metric filter coordinates, while the callback receives the pixel
        // conversion of the same point.
        var pixelPoint = coordConv?.toPixels(Point(estimatedState.x, estimatedState.y))
        currLocation.x = estimatedState.x.toFloat()
        currLocation.y = estimatedState.y.toFloat()
        currLocation.floor = floorSlug
        currLocationTimestamp = currTs
        // The callback fires only when the pixel conversion succeeded.
        if (pixelPoint != null) {
            updateLocationCallback?.let {
                it(
                    Pair(
                        Location(
                            currLocation.building,
                            floorSlug,
                            currLocation.section,
                            pixelPoint.x.toFloat(),
                            pixelPoint.y.toFloat()
                        ), allParticlesPixel
                    )
                )
            }
        }
    }

    /**
     * Copy of the latest WiFi prediction. It is reset to null on every step update, so it is
     * non-null only between a WiFi update and the next step.
     */
    var wifiLocation: Location? = null

    /**
     * Picks the converter by the input's floor and keeps the input's building and floor but takes
     * section from currLocation. Returns null when that floor has no converter; the result is in
     * meters despite the local name.
     */
    fun convertToMetric(location: Location): Location? {
        val coordConv = coordinatesConverterMapper.get(location.floor)
        val pixelPoint = coordConv?.toMeters(Point(location.x.toDouble(), location.y.toDouble()))

        if (pixelPoint != null) {
            return Location(
                location.building,
                location.floor,
                currLocation.section,
                pixelPoint.x.toFloat(),
                pixelPoint.y.toFloat()
            )
        } else {
            return null
        }
    }

    /**
     * Mirror of convertToMetric: converts meters to pixels through the input floor's converter,
     * with the same section and null rules.
     */
    fun convertToPixels(location: Location): Location? {
        val coordConv = coordinatesConverterMapper.get(location.floor)
        val pixelPoint = coordConv?.toPixels(Point(location.x.toDouble(), location.y.toDouble()))
        if (pixelPoint != null) {
            return Location(
                location.building,
                location.floor,
                currLocation.section,
                pixelPoint.x.toFloat(),
                pixelPoint.y.toFloat()
            )
        } else {
            return null
        }
    }

    /***
     * Returns current location with coordinates of the input format
     */
    fun getCurrentLocation(isMetric: Boolean = false): Location? {
        val estimatedState = venueParticleFilter.getEstimatedState()
        val floorSlug = venueParticleFilter.getFloorSlug()
        if (estimatedState == null || floorSlug == "na") {
            return null
        }
        val coordConv = coordinatesConverterMapper.get(floorSlug)
        if (isMetric) {
            return Location(
                currLocation.building,
                floorSlug,
                currLocation.section,
                estimatedState.x.toFloat(),
                estimatedState.y.toFloat()
            )
        }
        val pixelPoint = coordConv?.toPixels(
            Point(
                estimatedState.x,
                estimatedState.y
            )
        )
        return if (pixelPoint != null) {
            Location(
                currLocation.building,
                floorSlug,
                currLocation.section,
                pixelPoint.x.toFloat(),
                pixelPoint.y.toFloat()
            )
        } else {
            null
        }
    }

    /**
     * Set only on the valid path of getLocationUpdate, i.e. when a real estimate was produced.
     */
    var currLocationTimestamp = 0L
    var use_particle_filter_type = ParticleFilterType.PF3D

    /**
     * Called by start before the filter is built; a venue without algorithm config falls back to
     * PF3D.
     */
    override fun initialize(venue: Venue) {
        use_particle_filter_type =
            venue.venueAlgorithmsConfig?.particleFilterType ?: ParticleFilterType.PF3D
    }

    /**
     * Each floor's angle is the geodesic azimuth (degrees clockwise from north) from the plan's
     * base location to its rotation location on WGS84, minus the magnetic declination at the base
     * point. Example: azimuth 30 with declination 5 gives 25. Floors with calculation disabled
     * keep their configured angle. The angles are written into the venue config, which the
     * particle filter reads later.
     */
    fun initializeCalibrationAngle(venue: Venue, globalTime: Long?) {
        for (floor in venue.floors) {
            if (floor.algorithmsConfig.disableCalibrationAngleCalculation == true) {
                continue
            }
            val a = floor.floorPlan.baseLocation
            val b = floor.floorPlan.rotationLocation
            val mapNorthAngle = Geodesic.WGS84.Inverse(
                a.latitude, a.longitude, b.latitude, b.longitude
            )
            var magneticDeclination = 0.0
            // Without a time, declination stays 0 and the angle is the pure map azimuth.
            if (globalTime != null) {
                val mag = GeomagneticField(a.latitude, a.longitude, 0.0, globalTime)
                magneticDeclination = mag.declination.toDouble()
            }
            val angle = mapNorthAngle.azi1 - magneticDeclination
            floor.algorithmsConfig.calibrationAngle = angle
        }
    }

    /***
     * trigger updates to particle filter
     * based on event received from data tracer
     */
    override fun receiveSensorData(timestamp: Long, typeSensor: String, value: FloatArray) {
        // Every sample goes through the processor, and the listener receives the result even when
        // it is null or the user is outside the building.
        val stepData = sensorDataProcessor.processData(timestamp, typeSensor, value)
        stateDataListener?.onStepData(timestamp, stepData)
        if (stepData == null || currLocation.building == OUT_OF_VALID_BUILDINGS) {
            return
        }
        if (stepData is StepData) {
            // The distance grows before the filter update, and the tracer is then told the running
            // total.
            distanceTravelled += stepData.stepLength
            // The caller's thread blocks while the particle update and the location callback run
            // on the Default dispatcher, so the callback executes on a pool thread.
            runBlocking {
                withContext(Dispatchers.Default) {
                    venueParticleFilter.updateParticlesState(timestamp, stepData)
                    // Cleared because moving the particles makes the last WiFi fix outdated.
                    wifiLocation = null
                    getLocationUpdate("PDR", timestamp)
                }
            }
            sensorTracer.updateDistanceMoved(distanceTravelled)
        } else if (stepData is VerticalStepData) {
            // Vertical steps reach the filter on the caller's thread and emit no location update.
            venueParticleFilter.onVerticalStepDetected(timestamp, stepData)
        }
    }


    override fun receiveWiFiData(timestamp: Long, rssiList: List<Rssi>) {
        // currLocation is passed as context for the prediction. A null prediction leaves all state
        // unchanged.
        val predictedLocation = wifiFingerPrintingModel.predictLocation(timestamp, rssiList, currLocation)
        val floorScoresDistribution = wifiFingerPrintingModel.floorScoresDistribution
        if (predictedLocation != null) {
            wifiLocation = predictedLocation.copy()
            // The model marks the valid building with "valid", and the service stores its own
            // building name instead.
            if (predictedLocation.building == VALID_BUILDING) {
                currLocation.building = building
                currLocation.section = predictedLocation.section
                currLocation.floor = predictedLocation.floor
                collector?.trigger("WifiFloorScoresDistribution", this, timestamp)
                runBlocking {
                    withContext(Dispatchers.Default) {
                        // Floor scores are applied first, then the weights for the predicted
                        // floor, then the location is emitted; getLocationUpdate reads the
                        // filter's state after both.
                        venueParticleFilter.updateFloorScoresDistribution(
                            timestamp,
                            floorScoresDistribution,
                            FloorScoreType.WIFI
                        )
                        venueParticleFilter.updateParticlesWeights(
                            timestamp, predictedLocation.floor, predictedLocation
                        )
                        // The stored copy still holds the "valid" marker, so its building is
                        // replaced with the real name too.
                        wifiLocation?.building = building
                        getLocationUpdate("wifi", timestamp)
                    }
                }
            } else {
                // Marks the user as outside. The following getLocationUpdate emits the sentinel,
                // and steps stay ignored until a later scan is valid.
                currLocation.building = OUT_OF_VALID_BUILDINGS
                currLocation.floor = "na"
                getLocationUpdate("wifi", timestamp)
            }
        }
    }

    private val VALID_BUILDING = "valid"
    lateinit var wifiFingerPrintingModel: DeepLearningModel
    /**
     * Receives a pixel location and the pixel particle list; the list is null for sentinel
     * locations.
     */
    var updateLocationCallback: ((Pair<Location, List<ParticleState>?>) -> Unit)? = null

    /**
     * Starts the ips framework including step detection module,wifi fingerprinting module and particle filter module
     *
     * @see stop
     */
    @Throws(IpsException::class, IOException::class)
    fun start(
        ipsNeuralModelString: String,
        wifiScanInterval: Long = 30000,
        flagForSimulatorService: Boolean = false,
        simulationName: String? = null,
        simulationSpeed: Float = 1.0f,
        simulatorFlag: Boolean = false,
        test_mode: Boolean = false, // Setting test_mode to true will not start Simulator or sensor data collection
        isOSDevice: Boolean = false,
        neuralPdrModelPath: String = "",
        updateLocationCallback: ((Pair<Location, List<ParticleState>?>) -> Unit)? = null,
        calThen: Long? = System.currentTimeMillis()
    ) {
        log.atInfo().log("Started")
        // Must precede createParticleFilter, which reads the calibration angles written here.
        this.initializeCalibrationAngle(venue, calThen)
        // isOSDevice selects the production converter; otherwise the default converter is used.
        this.coordinatesConverterMapper = if (isOSDevice) {
            ProductionCoordinatesConverterMapper(venue)
        } else {
            CoordinatesConverterMapper(venue)
        }

        // Sets use_particle_filter_type, which createParticleFilter depends on.
        initialize(venue)
        // Each start resets the travelled distance.
        distanceTravelled = 0.0
        val gson = Gson()
        val ipsNeuralModelType: Type = object : TypeToken<IpsNeuralModelEntity?>() {}.type
        var ipsNeuralModelEntity: IpsNeuralModelEntity? = null
        // The string must parse into IpsNeuralModelEntity. On failure the stack trace is printed
        // and the entity stays null, and the later non-null assertion then throws a
        // NullPointerException.
        try {
            ipsNeuralModelEntity = gson.fromJson(ipsNeuralModelString, ipsNeuralModelType)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //init particle filter and pdr step estimator
        val neuralPredictor = dlModelLoader.getNeuralPDRLoader(neuralPdrModelPath).load()
        this.neuralPDR = NeuralLSTMPDR(neuralPredictor)
        this.sensorDataProcessor = ProcessSensorData(this.neuralPDR)
        sensorDataProcessor.initialize(venue)

        // The processor's step estimator is passed in so that StepDetection-based filters can
        // attach its PDR.
        this.venueParticleFilter = createParticleFilter(this.floorMapper, sensorDataProcessor.stepEstimator)
        venueParticleFilter.initialize(venue)
        this.updateLocationCallback = updateLocationCallback

        //init wifi fp modules
        dlModelLoader.getFloorPredictionModelLoader(building, ipsNeuralModelEntity!!)
        val locationPredictionModel = dlModelLoader.getLocationPredictionModel(building, ipsNeuralModelEntity)
        val metaJsonString = dlModelLoader.getMetaJsonStringLoader(building, ipsNeuralModelEntity)
        // The fingerprinting model combines the location prediction model with the meta JSON
        // loaded for this building and model entity.
        wifiFingerPrintingModel = DeepLearningModel(
            locationPredictionModel, metaJsonString
        )
        wifiFingerPrintingModel.initialize(venue)
        this.test_mode = test_mode
        // Fires after all components exist, so an observer can read a fully built service.
        collector?.trigger("Start", this, null)

        // In test mode no data source starts, and callers drive receiveSensorData and
        // receiveWiFiData directly.
        if (!this.test_mode) {
            this.flagForSimulatorService = flagForSimulatorService
            if (flagForSimulatorService) {
                // A null simulation name falls back to "1f_boundary".
                this.simulatorService =
                    if (simulationName == null) Simulator(
                        reader, this, "1f_boundary", simulationSpeed, simulatorFlag
                    )
                    else Simulator(
                        reader, this, simulationName, simulationSpeed, simulatorFlag
                    )
                this.simulatorService.startSimulation()
            } else {
                // Live mode sets the scan interval and registers this service before collection
                // starts.
                sensorTracer.setWifiScanInterval(wifiScanInterval)
                sensorTracer.setDataReceiver(this)
                sensorTracer.startDataCollection()
            }

        }
    }

    /**
     * Stops the ips framework
     * @see start
     */
    fun stop() {
        // Stops whichever source start chose, then detaches the receiver. In test mode only the
        // model is closed.
        collector?.trigger("Stop", this, null)
        if (!test_mode) {
            if (flagForSimulatorService) {
                this.simulatorService.stopSimulation()
            } else {
                sensorTracer.stopDataCollection()
            }
            sensorTracer.setDataReceiver(null)
        }
        // closeModel failures are logged at info, including the case where the model was never
        // assigned.
        try {
            wifiFingerPrintingModel.closeModel()
        } catch (e: Exception) {
            log.atInfo().log("Model Not Initialized")
        }
    }

    /**
     * Chooses which branch stop takes; it is set only when start runs outside test mode.
     */
    private var flagForSimulatorService: Boolean = false

    /**
     * Assigned only when start runs in simulator mode.
     */
    private lateinit var simulatorService: Simulator

    /**
     * Emits the sentinel with floor and section "NA" and a null particle list, then logs a
     * warning.
     */
    fun updateLocationCallbackWithIncorrectFloor() {
        updateLocationCallback?.let {
            it(
                Pair(
                    Location(
                        OUT_OF_VALID_BUILDINGS, "NA", "NA", 0.0f, 0.0f
                    ), null
                )
            )
        }
        log.atWarning().log("getLocationUpdate - building is: $OUT_OF_VALID_BUILDINGS, or unknown floor slug")
    }

    /***
     * Returns the particle filters of the venue
     */

    fun getParticleFilters(): Map<String, ParticleFilter> = venueParticleFilter.getParticleFilters()

    /**
     * Asks the tracer to start a WiFi scan now rather than waiting for the interval.
     */
    fun refresh() {
        sensorTracer.triggerWiFiScan()
    }

    /**
     * Receives every processor result, including null ones, before any building check.
     */
    var stateDataListener: StateDataListener? = null
}
