/*
 * Builds converters only for floors whose plan has a production coordinate system, using its blue,
 * yellow and pink points with the prototype's matching metric points. Floors without one get no
 * map entry, so get returns null for them, and a repeated floor ID overwrites the earlier entry.
 */
package com.samsung.deploy.ips_common.data

import java.util.Optional

import pl.jalbetor.ips.pack.model.CoordinateSystem
import pl.jalbetor.ips.pack.model.FloorPlan
import pl.jalbetor.ips.pack.model.FloorPrototype
import pl.jalbetor.ips.pack.model.Venue
import pl.jalbetor.ips.pack.utils.CoordinatesConverter

class ProductionCoordinatesConverterMapper(venue: Venue): CoordinatesConverterMapperBase(venue){
    override fun initialize(venue: Venue) {
        for (floor in venue.floors) {
            val floorPlan: FloorPlan = floor.floorPlan
            val productionCoordinateSystem: Optional<CoordinateSystem> = floorPlan.prodCS

            // Guards the get() below, which throws NoSuchElementException on an empty Optional.
            if (productionCoordinateSystem.isPresent) {
                val prodCS: CoordinateSystem = floor.floorPlan.prodCS
                    .get()
                val prototype: FloorPrototype = floor.floorPlan.prototype

                val blue = prodCS.blue
                val yellow = prodCS.yellow
                val pink = prodCS.pink
                val blueMetric = prototype.blueMetric
                val yellowMetric = prototype.yellowMetric
                val pinkMetric = prototype.pinkMetric

                val coordinateConverter = CoordinatesConverter(blue, yellow, pink, blueMetric, yellowMetric, pinkMetric)
                floorIdToCoordinateConverterMap[floor.floorID] = coordinateConverter
            }
        }
    }
}
