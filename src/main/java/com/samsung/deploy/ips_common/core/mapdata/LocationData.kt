/*
 * Pairs a Long timestamp with a Location, as parsed from JSON lists by DataReadHelper.
 */
package com.samsung.deploy.ips_common.core.mapdata

import com.samsung.deploy.ips_common.data.Location

data class LocationData (
    val timestamp: Long,
    val location: Location,
)
