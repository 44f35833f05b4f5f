/*
 * Bridges Android sensor callbacks and periodic Wi-Fi scans to a DataReceiver. startDataCollection
 * registers this object for each mapped sensor the device has, sets up Wi-Fi and posts a
 * self-repeating scan task on the main thread's handler; stopDataCollection undoes all three.
 * Sensor events are renamed through SENSOR_NAMES and forwarded. Scan results are forwarded with
 * the current elapsed-realtime time. The receiver may be set or replaced at any time, and samples
 * that arrive while it is null are dropped.
 */
package com.samsung.deploy.ips.sensordatacollection

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.samsung.deploy.ips_common.core.data.DataReceiver
import com.samsung.deploy.ips_common.core.data.SensorTracer
import pl.jalbetor.lib.device.sensor.SensorType

/**
 * The device's sensor and Wi-Fi source of IPSPredictionService: listens to the sensors that
 * ProcessSensorData reads and scans Wi-Fi every wifiScanInterval ms, handing each sample (ms since
 * boot, the SensorType name, the values) and each successful scan to the data receiver.
 */
class SensorTraceService(val context: Context, val wifiScanRepository: WifiScanRepository) : SensorTracer,
    SensorEventListener {
    /**
     * Fetched on first use, so constructing the service does not touch the system service.
     */
    private val sensorManager: SensorManager by lazy {
        context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    /**
     * Bound to the main looper, so periodicScan and the scans it starts run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var receiver: DataReceiver? = null
    private var wifiScanInterval = 30000L
    var distanceMoved = 0.0

    /**
     * Scans first, then reposts itself. The delay is read at each run, so a new interval from
     * setWifiScanInterval applies from the following wait. With the default 30000 ms, scans run at
     * about 0 s, 30 s and 60 s after start.
     */
    private val periodicScan = object : Runnable {
        override fun run() {
            triggerWiFiScan()
            handler.postDelayed(this, wifiScanInterval)
        }
    }

    override fun getDataReceiver(): DataReceiver? = receiver

    override fun setDataReceiver(dataReceiver: DataReceiver?) {
        receiver = dataReceiver
    }

    override fun startDataCollection() {
        // Types the device lacks give a null default sensor and are skipped without error.
        for (type in SENSOR_NAMES.keys) {
            sensorManager.getDefaultSensor(type)?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
            }
        }
        wifiScanRepository.setupWiFi()
        // post rather than postDelayed, so the first scan starts right away.
        handler.post(periodicScan)
    }

    override fun stopDataCollection() {
        sensorManager.unregisterListener(this)
        handler.removeCallbacks(periodicScan)
        wifiScanRepository.stopWiFi()
    }

    override fun updateDistanceMoved(dist: Double) {
        distanceMoved = dist
    }

    override fun triggerWiFiScan() {
        wifiScanRepository.scan { results ->
            if (results != null) {
                receiver?.receiveWiFiData(SystemClock.elapsedRealtime(), results)
            }
        }
    }

    override fun setWifiScanInterval(scanIntervalInMilliSec: Long) {
        wifiScanInterval = scanIntervalInMilliSec
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Types outside SENSOR_NAMES give null, and the event is dropped.
        val name = SENSOR_NAMES[event.sensor.type] ?: return
        // SensorEvent timestamps are in nanoseconds, so dividing by 1_000_000 gives ms:
        // 5_000_000_000 ns becomes 5000. The values are cloned because the framework may reuse the
        // event's array for later events.
        receiver?.receiveSensorData(event.timestamp / 1_000_000, name, event.values.clone())
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        private val SENSOR_NAMES = mapOf(
            Sensor.TYPE_ACCELEROMETER to SensorType.ACCELEROMETER.name,
            Sensor.TYPE_GYROSCOPE to SensorType.GYROSCOPE.name,
            Sensor.TYPE_MAGNETIC_FIELD to SensorType.MAGNETIC.name,
            Sensor.TYPE_GRAVITY to SensorType.GRAVITY.name,
            Sensor.TYPE_ROTATION_VECTOR to SensorType.ROTATION.name,
            Sensor.TYPE_GAME_ROTATION_VECTOR to SensorType.GAME_ROTATION.name,
            Sensor.TYPE_LIGHT to SensorType.LIGHT.name,
            Sensor.TYPE_PRESSURE to SensorType.PRESSURE.name
        )
    }
}
