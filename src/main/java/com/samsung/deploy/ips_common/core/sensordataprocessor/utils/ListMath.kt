/*
 * Provides stateless list helpers: population standard deviation and Euclidean norm.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor.utils

import kotlin.math.pow
import kotlin.math.sqrt

class ListMath {

    companion object {
        fun calculateStd(arr: List<Double>): Double {
            val mean = arr.average()
            val diffs = arr.map {
                (it - mean).pow(2)
            }

            // Divides by n, so [1.0, 3.0] gives 1.0; an empty list yields NaN.
            val variance = diffs.sum() / arr.size
            return sqrt(variance)
        }

        fun getabsoluteValue(arr: List<Float>): Double {
            val diffs = arr.map {
                it.toDouble().pow(2)
            }
            return sqrt(diffs.sum())
        }
    }
}
