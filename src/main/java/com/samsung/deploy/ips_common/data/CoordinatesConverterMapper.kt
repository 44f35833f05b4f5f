/*
 * Builds one CoordinatesConverter from each venue floor's plan and stores it under that floor's ID
 * for the base class lookups.
 */
package com.samsung.deploy.ips_common.data

import pl.jalbetor.ips.pack.model.FloorPlan
import pl.jalbetor.ips.pack.model.Venue
import pl.jalbetor.ips.pack.utils.CoordinatesConverter

class CoordinatesConverterMapper(venue: Venue): CoordinatesConverterMapperBase(venue){
    override fun initialize(venue: Venue) {
        for (floor in venue.floors) {
            val floorPlan: FloorPlan = floor.floorPlan
            val coordinateConverter = CoordinatesConverter(floorPlan)
            // A repeated floor ID overwrites the converter stored earlier.
            floorIdToCoordinateConverterMap[floor.floorID] = coordinateConverter
        }
    }
}
