/*
 * Gson-mapped floor map record; @SerializedName binds snake_case JSON keys to these properties,
 * and image and calibrationAngle stay mutable after parsing.
 */
package com.samsung.deploy.ips_common.data

import com.google.gson.annotations.SerializedName

data class FloorMapEntity(
    val id: Int,
    val active: Boolean,
    val floor: Int,
    val name: String,
    val desc: String,
    var image: String,
    @SerializedName("image_height") val imageHeight: Float,
    @SerializedName("image_width") val imageWidth: Float,
    @SerializedName("scaling_factor") val scalingFactor: Pair,
    @SerializedName("calibration_angle") var calibrationAngle: Float,
    @SerializedName("origin_coordinate_on_map") val originCoordinateOnMap: Pair
)
