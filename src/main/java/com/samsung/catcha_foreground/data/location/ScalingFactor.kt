/*
 * Pair of x and y scale factors; dummy() returns both as zero.
 */
package com.samsung.catcha_foreground.data.location

data class ScalingFactor (val x: Double, val y: Double) {
    companion object {
        fun dummy(): ScalingFactor {
            return ScalingFactor(0.0, 0.0)
        }
    }
}
