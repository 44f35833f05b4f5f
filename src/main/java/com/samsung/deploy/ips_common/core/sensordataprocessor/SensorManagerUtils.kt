/*
 * Forwards rotation-matrix and orientation calls to android.hardware.SensorManager unchanged.
 * @JvmStatic lets Java callers use them as static methods.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor

import android.hardware.SensorManager

/**
 * Rotation matrix and orientation helpers of the heading estimators: the platform's own
 * computations (android.hardware.SensorManager).
 */
object SensorManagerUtils {
    @JvmStatic
    fun getRotationMatrixFromVector(rotationMatrix: FloatArray, rotationVector: FloatArray) =
        SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector)

    /**
     * Returns false when the gravity and geomagnetic readings cannot give a matrix, for example in
     * free fall.
     */
    @JvmStatic
    fun getRotationMatrix(
        rotationMatrix: FloatArray, inclinationMatrix: FloatArray?, gravity: FloatArray, geomagnetic: FloatArray
    ): Boolean = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic)

    @JvmStatic
    fun getOrientation(rotationMatrix: FloatArray, orientation: FloatArray): FloatArray =
        SensorManager.getOrientation(rotationMatrix, orientation)
}
