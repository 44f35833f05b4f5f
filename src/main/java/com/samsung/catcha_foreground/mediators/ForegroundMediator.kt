package com.samsung.catcha_foreground.mediators

import android.content.Context
import com.samsung.catcha_foreground.CatchaService
import com.samsung.catcha_foreground.data.location.Coordinate
import com.samsung.catcha_foreground.data.location.LocationEntity
import com.samsung.deploy.ips.core.IPSPredictionService
import com.samsung.deploy.ips_common.data.Location
import docent.DocentStatus
import lc.AppLog
import location.LocationState
import mission.MissionMarkers
import notification.NotificationState
import java.io.File

/**
 * The mediator of CatchaService. While the service is in the foreground it runs indoor positioning
 * (IPSPredictionService on the device's sensors and Wi-Fi) for the building whose venue package
 * and models lie in the app's files under ips/<building>/ (ips-config.zip, ips_neural_model.json,
 * model_temporal_bilstm.tflite), and publishes each location and floor in locationState, which
 * ServiceMediator streams to the Flutter side.
 */
class ForegroundMediator(private val context: Context, private val service: CatchaService) : ServiceMediator() {
    override val locationState = LocationState()
    override val docentStatus = DocentStatus()
    override val missionMarkers = MissionMarkers()
    override val notificationState = NotificationState()

    var predictionService: IPSPredictionService? = null
        private set

    /** Called by the service once it runs in the foreground: starts positioning. */
    override fun onDispose() {
        if (predictionService != null) {
            return
        }
        val venueDir = File(context.filesDir, IPS_DIR).listFiles()
            ?.sortedBy { it.name }
            ?.firstOrNull { File(it, VENUE_PACKAGE).exists() }
        if (venueDir == null) {
            AppLog.warn(TAG, "No venue package under ${File(context.filesDir, IPS_DIR)}")
            return
        }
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

    private fun onLocation(location: Location) {
        val entity = if (location.building == IPS_OUTSIDE) {
            LocationEntity.ooe()
        } else {
            LocationEntity(false, location.building, location.floor, 0,
                Coordinate(location.x.toDouble(), location.y.toDouble()))
        }
        locationState.currentLocation.postValue(entity)
    }

    override fun detach() {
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
        private const val IPS_OUTSIDE = "ooe"
    }
}
