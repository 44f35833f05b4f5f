/*
 * Room entity describing a floor's map image and how it aligns with the floor: image size, scaling
 * factor, calibration angle and the origin's position on the map. The scalingFactor and
 * originCoordinateOnMap columns need type converters, such as the JSON ones in Converters.
 */
package com.samsung.catcha_foreground.data.location

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class FloorMapEntity(
    @PrimaryKey(autoGenerate = false) val id: Int,
    val active: Boolean,
    val floor: Int,
    val name: String,
    val backgroundLayerImage: String,
    val accessoryLayerImage: String?,
    val imageHeight: Double,
    val imageWidth: Double,
    val scalingFactor: ScalingFactor,
    val calibrationAngle: Double,
    val originCoordinateOnMap: Coordinate,
    val desc: String
) {
    companion object {
        /**
         * Test instance with a zero-size image, no accessory layer and nested dummy values.
         */
        fun dummy(): FloorMapEntity = FloorMapEntity(
            id = 1,
            active = true,
            floor = 1,
            name = "TEST_NAME",
            backgroundLayerImage = "",
            accessoryLayerImage = null,
            imageHeight = 0.0,
            imageWidth = 0.0,
            scalingFactor = ScalingFactor.dummy(),
            calibrationAngle = 0.0,
            originCoordinateOnMap = Coordinate.dummy(),
            desc = "TEST_DESC"
        )
    }
}
