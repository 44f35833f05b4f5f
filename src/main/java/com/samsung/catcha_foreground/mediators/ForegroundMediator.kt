package com.samsung.catcha_foreground.mediators

import android.content.Context
import com.samsung.catcha_foreground.CatchaService
import com.samsung.catcha_foreground.data.IpsDatabase
import com.samsung.catcha_foreground.data.location.BuildingEntity
import com.samsung.catcha_foreground.data.location.Coordinate
import com.samsung.catcha_foreground.data.location.LocationEntity
import com.samsung.catcha_foreground.network.NetworkRepository
import com.samsung.deploy.ips.core.IPSPredictionService
import com.samsung.deploy.ips_common.data.Location
import docent.DocentStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.samsung.catcha_foreground.AppLog
import location.LocationState
import mission.MissionMarkers
import notification.NotificationState
import java.io.File

/**
 * The mediator of CatchaService. While the service is in the foreground it runs indoor positioning
 * (IPSPredictionService on the device's sensors and Wi-Fi) for a building whose venue package and
 * models lie in the app's files under ips/<building slug>/ (ips-config.zip, ips_neural_model.json,
 * model_temporal_bilstm.tflite), and publishes each location and floor in locationState, which
 * ServiceMediator streams to the Flutter side. With an indoor-map server set (preferences
 * "catcha_foreground", "server_url"), the building is the first of the server's buildings that has
 * a venue package here; that building's floors and sections are kept in the Room cache
 * (IpsDatabase), and the audio guides of each floor the user enters are read from the server into
 * the cache and docentStatus.
 */
class ForegroundMediator(private val context: Context, private val service: CatchaService) : ServiceMediator() {
    override val locationState = LocationState()
    override val docentStatus = DocentStatus()
    override val missionMarkers = MissionMarkers()
    override val notificationState = NotificationState()

    var predictionService: IPSPredictionService? = null
        private set
    var buildings: List<BuildingEntity> = emptyList()
        private set
    /** The start (server sync and positioning), then the audio guide look-up of the last floor. */
    var job: Job? = null
        private set
    private var network: NetworkRepository? = null
    private var floor: String? = null

    /** Called by the service once it runs in the foreground: starts positioning. */
    override fun onDispose() {
        if (job != null) {
            return
        }
        job = CoroutineScope(Dispatchers.IO).launch {
            startPositioning()
            if (!isActive) {
                predictionService?.stop()
                predictionService = null
            }
        }
    }

    private fun startPositioning() {
        network = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(SERVER_URL, null)
            ?.let { NetworkRepository(it) }
        try {
            buildings = network?.getBuildings() ?: emptyList()
        } catch (e: Exception) {
            AppLog.warn(TAG, "Buildings could not be read: $e")
        }
        val venueDirs = File(context.filesDir, IPS_DIR).listFiles()
            ?.sortedBy { it.name }
            ?.filter { File(it, VENUE_PACKAGE).exists() } ?: emptyList()
        val venueDir = if (network == null) venueDirs.firstOrNull()
            else buildings.firstNotNullOfOrNull { building -> venueDirs.firstOrNull { it.name == building.slug } }
        if (venueDir == null) {
            AppLog.warn(TAG, "No venue package under ${File(context.filesDir, IPS_DIR)}")
            return
        }
        network?.let { cache(it, venueDir.name) }
        try {
            val ips = IPSPredictionService(context, venueDir.name, venueDir.path)
            ips.start(
                File(venueDir, NEURAL_MODEL).readText(),
                neuralPdrModelPath = File(venueDir, PDR_MODEL).path,
                updateLocationCallback = { onLocation(it.first) }
            )
            predictionService = ips
            AppLog.i(TAG, "Positioning started in ${venueDir.name}")
        } catch (e: Exception) {
            AppLog.warn(TAG, "Positioning could not start: $e")
        }
    }

    /** Keeps the server's buildings and the floors and sections of the building in the cache. */
    private fun cache(repository: NetworkRepository, building: String) {
        try {
            val database = IpsDatabase.getDatabase(context)
            database.buildingDao().insert(*buildings.toTypedArray())
            for (floor in repository.getFloors(building)) {
                database.floorDao().insert(floor)
                database.sectionDao().insert(*repository.getSections(building, floor.slug).toTypedArray())
            }
        } catch (e: Exception) {
            AppLog.warn(TAG, "Floors could not be cached: $e")
        }
    }

    private fun onLocation(location: Location) {
        val entity = if (location.building == IPS_OUTSIDE) {
            LocationEntity.ooe()
        } else {
            LocationEntity(false, location.building, location.floor, 0,
                Coordinate(location.x.toDouble(), location.y.toDouble()))
        }
        locationState.currentLocation.postValue(entity)
        val repository = network
        if (repository != null && !entity.isOoe() && entity.floorSlug != floor) {
            floor = entity.floorSlug
            job = CoroutineScope(Dispatchers.IO).launch {
                try {
                    val docents = repository.getDocents(entity.buildingSlug, entity.floorSlug)
                    IpsDatabase.getDatabase(context).docentDao().insert(*docents.toTypedArray())
                    if (floor != entity.floorSlug) return@launch
                    docentStatus.hasDocent.postValue(docents.isNotEmpty())
                    docentStatus.currentDocent.postValue(docents.firstOrNull())
                } catch (e: Exception) {
                    AppLog.warn(TAG, "Docents could not be read: $e")
                }
            }
        }
    }

    override fun detach() {
        job?.cancel()
        job = null
        floor = null
        predictionService?.stop()
        predictionService = null
        super.detach()
    }

    companion object {
        const val TAG = "ForegroundMediator"
        const val IPS_DIR = "ips"
        const val VENUE_PACKAGE = "ips-config.zip"
        const val NEURAL_MODEL = "ips_neural_model.json"
        const val PDR_MODEL = "model_temporal_bilstm.tflite"
        const val PREFERENCES = "catcha_foreground"
        const val SERVER_URL = "server_url"
        private const val IPS_OUTSIDE = "ooe"
    }
}
