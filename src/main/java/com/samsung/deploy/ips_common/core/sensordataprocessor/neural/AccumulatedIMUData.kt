/*
 * Holds the game-rotation matrix and the accelerometer and gyroscope readings gathered for one
 * time bucket.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor.neural

data class AccumulatedIMUData(
    var gamerotationMatrix: FloatArray?,
    var accel: FloatArray?,
    var gyro: FloatArray?
)
