package com.samsung.catcha_foreground.data.location

/**
 * A point on a floor map (x, y), as the server and the Flutter side exchange it.
 */
data class Coordinate(val x: Double, val y: Double) {
    companion object {
        fun dummy(): Coordinate = Coordinate(0.0, 0.0)
    }
}
