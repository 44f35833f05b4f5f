package com.samsung.deploy.ips_common.core.mapdata

/**
 * One recorded sensor sample, as the simulator files hold it: the sensor type name and its values
 * as comma-separated text.
 */
data class SensorData(val timestamp: Long, val datatype: String, val sensordata: String)
