/*
 * Classifies how the phone is carried from ambient light. Each reading passed to addLightData
 * overwrites position through estimatePosition, and every other SensorAware callback is ignored.
 * The result reflects only the latest reading, with no smoothing or history.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor.phoneposition

import pl.jalbetor.ips.supportmanager.positioning.sensors.SensorAware

class LightBasedPhonePosition: SensorAware {
    /**
     * Read by callers after readings arrive; stays HAND until the first light reading.
     */
    var position = Positions.HAND

    fun estimatePosition(light: Float) {
        var lumenValue = light.toDouble()
        // Below 30 means POCKET and above 150 means HAND, so 30 to 150 inclusive, e.g. 100, gives
        // UNDETERMINED.
        if (lumenValue < 30) {
            position = Positions.POCKET
        } else if (lumenValue > 150) {
            position = Positions.HAND
        } else {
            position = Positions.UNDETERMINED
        }
    }

    override fun addLightData(timestamp: Long, light: Float) {
        this.estimatePosition(light)
    }

    override fun addAccelerometerData(timestamp: Long, values: FloatArray) {}
    override fun addMagnetometerData(timestamp: Long, values: FloatArray) {}
    override fun addGyroscopeData(timestamp: Long, values: FloatArray) {}
    override fun addPressureData(timestamp: Long, pressure: Float) {}
    override fun addGravityData(timestamp: Long, values: FloatArray) {}
    override fun addGameRotationVectorData(timestamp: Long, values: FloatArray) {}
    override fun addRotationVectorData(timestamp: Long, values: FloatArray) {}
}
