/*
 * A sink that takes timestamped Wi-Fi readings and typed sensor value arrays.
 */
package com.samsung.deploy.ips_common.core.data

import com.samsung.deploy.ips_common.data.Rssi

interface DataReceiver {
    fun receiveWiFiData(timeStamp: Long, wifiFeature: List<Rssi>)
    fun receiveSensorData(timeStamp: Long, sensorType: String, values: FloatArray)
}
