/*
 * Replays recorded sensor and Wi-Fi readings from two JSON files into a DataReceiver, waiting
 * before each record for its gap to the previous record divided by the speed factor.
 * startSimulation loads both lists and resets the round, then reStartSimulation cancels any
 * running jobs, sets both reference times to the earlier first timestamp and launches one IO
 * coroutine per stream. In loop mode the sensor coroutine restarts both streams when it finishes,
 * and each round adds round * OFFSET to emitted timestamps.
 */
package com.samsung.deploy.ips_common.core.simulator

import com.google.common.flogger.FluentLogger
import com.samsung.deploy.ips_common.core.data.DataReceiver
import com.samsung.deploy.ips_common.core.data.JsonStringReader
import com.samsung.deploy.ips_common.core.mapdata.DataReadHelper
import com.samsung.deploy.ips_common.core.mapdata.SensorData
import com.samsung.deploy.ips_common.core.mapdata.WifiData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Simulator(
    _reader: JsonStringReader,
    private val dataReceiver: DataReceiver,
    simulator_path: String,
    val _simulation_speed: Float = 1.0f,
    val _loop_mode: Boolean = false
) {

    companion object {
        private val log = FluentLogger.forEnclosingClass()
        const val TAG = "SIMULATOR"
        const val NOTIFICATION_ID = 20
    }

    private var simulation_path: String = simulator_path
    val reader: JsonStringReader = _reader

    lateinit var sensorData: List<SensorData>
    lateinit var wifiData: List<WifiData>
    var wifiReferenceTime: Long = 0
    var sensorReferenceTime: Long = 0
    var wifiJob: Job? = null
    var sensorDataJob: Job? = null

    var round: Int = 0
    val OFFSET: Int = 1000000

    private fun reStartSimulation() {
        stopSimulation()
        // Both streams start from the earlier of the two first timestamps, so their relative
        // offset is kept; an empty list throws here.
        wifiReferenceTime = Math.min(sensorData[0].timestamp, wifiData[0].timestamp)
        sensorReferenceTime = Math.min(sensorData[0].timestamp, wifiData[0].timestamp)
        wifiJob = emulateWifi()
        sensorDataJob = emulateSensor()
    }

    fun startSimulation() {
        log.atFine().log("Start Simulator in Foreground")
        if (simulation_path != null) {
            round = 0
            sensorData = DataReadHelper.getSensorData(reader, "simulator/"+simulation_path+"_sensor.json")!!
            wifiData = DataReadHelper.getWiFiData(reader, "simulator/"+simulation_path+"_wifi.json")!!
            reStartSimulation()
        }
    }

    fun stopSimulation() {
        log.atFine().log("Stop Simulator")
        wifiJob?.cancel()
        sensorDataJob?.cancel()
    }

    private fun emulateSensor(): Job {

        return CoroutineScope(Dispatchers.IO).launch {
            for (sensorData in sensorData) {
                // At speed 2.0, records at 5000 and 5400 give a delay of 200 before the second;
                // the reference then moves to each emitted record.
                delay(((sensorData.timestamp - sensorReferenceTime) / _simulation_speed).toLong())

                // Round 2 shifts timestamp 500 to 2000500; at most 1000 rounds keeps round *
                // OFFSET within Int range.
                val timestamp = round * OFFSET + sensorData.timestamp
                // A non-numeric field in the comma-separated string throws NumberFormatException
                // and ends this coroutine.
                dataReceiver.receiveSensorData(timestamp, sensorData.datatype, sensorData.sensordata.split(",").map { v -> v.toFloat() }.toFloatArray())
                sensorReferenceTime = sensorData.timestamp
            }

            // Replay from the start while looping, up to 1000 rounds
            if(_loop_mode) {
                // Only the sensor job triggers the restart, which also cancels an unfinished Wi-Fi
                // job.
                if(round < 1000) {
                    round++
                    reStartSimulation()
                }
            }
        }
    }

    private fun emulateWifi(): Job {

        return CoroutineScope(Dispatchers.IO).launch {
            for (wifiData in wifiData) {
                delay(((wifiData.timestamp - wifiReferenceTime) / _simulation_speed).toLong())

                val timestamp = round * OFFSET + wifiData.timestamp

                dataReceiver.receiveWiFiData(timestamp, wifiData.wifi)
                wifiReferenceTime = wifiData.timestamp
            }
        }
    }

}
