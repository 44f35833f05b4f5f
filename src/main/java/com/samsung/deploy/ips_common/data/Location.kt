/*
 * Mutable position: building, floor and section names plus x, y.
 */
package com.samsung.deploy.ips_common.data

data class Location(
    var building: String = "",
    var floor: String = "",
    var section: String = "",
    var x: Float = 0f,
    var y: Float = 0f
)
