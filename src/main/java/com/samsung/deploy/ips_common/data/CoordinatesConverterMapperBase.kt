/*
 * Keeps a floor-ID-to-converter map that a subclass fills during construction, and answers lookups
 * by floor ID or by a floor name resolved through FloorMapper.
 */
package com.samsung.deploy.ips_common.data

import java.util.HashMap

import pl.jalbetor.ips.pack.model.Venue
import pl.jalbetor.ips.pack.utils.CoordinatesConverter

abstract class CoordinatesConverterMapperBase(venue: Venue) {
    var floorIdToCoordinateConverterMap: HashMap<Long, CoordinatesConverter> = HashMap<Long, CoordinatesConverter>()
    var floorMapper: FloorMapper = FloorMapper(venue)

    /**
     * Runs after both field initializers above, so initialize can already write into the map.
     */
    init {
        initialize(venue)
    }
    fun get(floorId: Long): CoordinatesConverter? {
        return floorIdToCoordinateConverterMap[floorId]
    }
    fun get(floorName: String): CoordinatesConverter? {
        // A name FloorMapper cannot resolve returns null.
        val floorId = floorMapper.getFloorId(floorName) ?: return null
        return get(floorId)
    }
    abstract fun initialize(venue: Venue)
}
