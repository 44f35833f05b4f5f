package com.samsung.deploy

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSensorManager
import pl.jalbetor.ips.IpsLibraryTest
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * What the IPS tests make: IpsLibraryTest's two-floor venue package (slugs "0f", "1f", 10 px a
 * metre), models for the stand-in interpreter, the Wi-Fi meta file (three access points a floor),
 * the device's Wi-Fi scans and accelerometer.
 */
object IpsTestData {
    fun ap(floor: Int, i: Int) = "0a:00:00:00:$floor:0$i"

    /** The location model: floor scores = the summed features of each floor's APs, x = 4 m, y = 6 m. */
    fun locationModel(): ByteArray {
        val floorWeights = FloatArray(2 * 6) { if (it / 6 == (it % 6) / 3) 1f else 0f }
        return model(intArrayOf(6), listOf(Layer(floorWeights, floatArrayOf(0f, 0f), 1),
            Layer(FloatArray(6), floatArrayOf(4f)), Layer(FloatArray(6), floatArrayOf(6f))))
    }

    /** The neural PDR model: a constant velocity. */
    fun pdrModel(): ByteArray = model(intArrayOf(1200), listOf(Layer(FloatArray(2400), floatArrayOf(0.5f, 0.5f))))

    val meta: String = "{\"ap_list\":[" + (0 until 6).joinToString(",") {
        "{\"idx\":$it,\"bssid\":\"${ap(it / 3 + 1, it % 3)}\",\"freq\":2,\"mean_\":-80.0,\"var_\":100.0}"
    } + "],\"floor_list\":[{\"idx\":0,\"name\":\"0f\"},{\"idx\":1,\"name\":\"1f\"}]}"

    class Layer(val weights: FloatArray, val bias: FloatArray, val activation: Int = 0)

    fun model(inputs: IntArray, layers: List<Layer>): ByteArray {
        val size = 12 + 4 * inputs.size + layers.sumOf { 8 + 4 * (it.weights.size + it.bias.size) }
        val buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("TFLS".toByteArray()).putInt(inputs.size)
        inputs.forEach { buffer.putInt(it) }
        buffer.putInt(layers.size)
        for (layer in layers) {
            buffer.putInt(layer.bias.size)
            layer.weights.forEach { buffer.putFloat(it) }
            layer.bias.forEach { buffer.putFloat(it) }
            buffer.putInt(layer.activation)
        }
        return buffer.array()
    }

    /** IpsLibraryTest's package with a 2 m x 2 m stairs area in a corner of each floor. */
    fun venuePackage(): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            ZipInputStream(IpsLibraryTest.venuePackage().inputStream()).use { zin ->
                generateSequence { zin.nextEntry }.forEach { zip.putNextEntry(ZipEntry(it.name)); zip.write(zin.readBytes()) }
            }
            for (floor in 1..2) {
                zip.putNextEntry(ZipEntry("config/floor_${floor}_vertical_transition_areas.json"))
                zip.write(("{\"shapes\":[{\"id\":2,\"shape\":\"polygon\",\"points_v2\":[{\"x\":8,\"y\":8}," +
                    "{\"x\":10,\"y\":8},{\"x\":10,\"y\":10},{\"x\":8,\"y\":10},{\"x\":8,\"y\":8}]}]}").toByteArray())
            }
        }
        return out.toByteArray()
    }

    class Files(val venue: File, val locationModel: File, val meta: File, val pdrModel: File) {
        /** The neural model entry as the server sends it, pointing at the local files. */
        val entityJson = "{\"id\":1,\"active\":true,\"building\":7,\"name\":\"hall\"," +
            "\"location_prediction_model\":\"nn_model.tflite\",\"meta_data\":\"nn_meta.json\"," +
            "\"trained_at\":\"2024-05-01\",\"location_prediction_model_local_path\":\"${locationModel.path}\"," +
            "\"meta_data_local_path\":\"${meta.path}\"}"
    }

    fun write(dir: File): Files {
        dir.mkdirs()
        val files = Files(File(dir, "ips-config.zip"), File(dir, "nn_model.tflite"), File(dir, "nn_meta.json"),
            File(dir, "model_temporal_bilstm.tflite"))
        files.venue.writeBytes(venuePackage())
        files.locationModel.writeBytes(locationModel())
        files.meta.writeText(meta)
        files.pdrModel.writeBytes(pdrModel())
        return files
    }

    /** The device sees these access points at these levels, and the system reports the scan. */
    fun scan(context: Context, levels: Map<String, Int>) {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifiManager).setScanResults(levels.map { (bssid, level) ->
            ScanResult().apply { BSSID = bssid; SSID = "hall"; this.level = level; frequency = 2412 }
        })
        context.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    fun addAccelerometer(context: Context): ShadowSensorManager {
        val sensorManager = shadowOf(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        sensorManager.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        return sensorManager
    }

    /** Walking at two steps a second for the given seconds: the accelerometer at 50 Hz. */
    fun walk(sensorManager: ShadowSensorManager, startMs: Long, seconds: Int) {
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        for (i in 0 until seconds * 50) {
            val swing = 3f * Math.sin(2 * Math.PI * 2.0 * i / 50.0).toFloat()
            sensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(floatArrayOf(0f, 0f, 9.81f + swing)).setTimestamp((startMs + i * 20L) * 1_000_000).build())
        }
    }
}
