/*
 * Computes a stride length estimate either from one step's acceleration peak-to-trough difference
 * or from step frequency and user height, as stateless companion functions.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor.pdr

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class StepLengthEstimator {

    companion object {
        fun calculateStrideLengthWeinberg(step_acce_max_min: DoubleArray): Double {
            //Weinberg algorithm
            //0.4 * (max(acce_max - acce_min, 1)^(1/4))

            val maxDiff = step_acce_max_min[0] - step_acce_max_min[1]
            // Differences below 1.0 are raised to 1.0, so the result is never below 0.4; a
            // difference of 16 gives 0.4 * 2 = 0.8.
            val partWeainberg = 0.4 * (Math.max(maxDiff, 1.0).pow(1 / 4.0))
            return partWeainberg
        }

        fun calculateStrideLengthFrequency(
            stepFrequency: Double,
            userHeight: Double = 1.65
        ): Double {
            // Clamped to 0.4..0.8; with default height 1.65 and frequency 1.79 the inner term is
            // 0.7 - 0.0371 = 0.6629.
            return min(
                max(
                    (0.7 + 0.371 * (userHeight - 1.75) + 0.227 * (stepFrequency - 1.79) * userHeight / 1.75),
                    0.4
                ), 0.8
            )
        }
    }
}
