/*
 * Derives a benchmark start time from a list of sensor rows.
 */
package com.samsung.deploy.ips_common.utils

import com.samsung.deploy.ips_common.core.mapdata.SensorData

object BenchmarkUtils {
    /**
     * Keeps only "clocksyncsafe" rows and takes the greatest sensordata, or returns null when
     * there are none.
     */
    fun getStartTimeInMillis(sensorData: List<SensorData>): Long? = sensorData.filter { it.datatype == "clocksyncsafe" }
        .maxByOrNull { it.sensordata }?.sensordata?.toLong()
}
