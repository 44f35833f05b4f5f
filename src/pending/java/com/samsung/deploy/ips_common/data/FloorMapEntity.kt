package com.samsung.deploy.ips_common.data

import ja.c_2

/**
 * image and calibrationAngle are var, so they can be reassigned after construction.
 */
data class FloorMapEntity(
    val id: Int,
    val active: Boolean,
    val floor: Int,
    val name: String,
    val desc: String,
    var image: String,
    @c_2("image_height") val imageHeight: Float,
    @c_2("image_width") val imageWidth: Float,
    @c_2("scaling_factor") val scalingFactor: Pair,
    @c_2("calibration_angle") var calibrationAngle: Float,
    @c_2("origin_coordinate_on_map") val originCoordinateOnMap: Pair
)
