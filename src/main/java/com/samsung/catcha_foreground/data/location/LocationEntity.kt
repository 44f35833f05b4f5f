/*
 * Holds a location as either building, floor and section slugs or a bare coordinate; hasSection
 * tells callers which of those fields carry meaning.
 */
package com.samsung.catcha_foreground.data.location

data class LocationEntity(
    val hasSection: Boolean,
    val buildingSlug: String,
    val floorSlug: String,
    val sectionId: Int,
    val coordinate: Coordinate
) {
    /**
     * Section form sets hasSection true and zeroes the coordinate.
     */
    constructor(
        buildingSlug: String,
        floorSlug: String,
        sectionId: Int
    ) : this(true, buildingSlug, floorSlug, sectionId, Coordinate(0.0, 0.0))

    /**
     * Coordinate form fills both slugs with NONE and sets sectionId to 0.
     */
    constructor(coordinate: Coordinate) : this(false, NONE, NONE, 0, coordinate)

    constructor() : this(false, NONE, NONE, 0, Coordinate(0.0, 0.0))

    fun isOoe(): Boolean {
        return this.buildingSlug.equals("ooe", ignoreCase = true)
    }

    companion object {
        /**
         * The "ooe" building slug makes isOoe() true, and isOoe() also accepts any casing such as
         * "OOE".
         */
        fun ooe(): LocationEntity {
            return LocationEntity(
                hasSection = false,
                buildingSlug = "ooe",
                floorSlug = "ooe",
                sectionId = -1,
                coordinate = Coordinate.dummy()
            )
        }
    }
}
