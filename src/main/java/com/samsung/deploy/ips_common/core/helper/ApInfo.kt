/*
 * Holds an access point's BSSID, its coordinates and two optional values that default to -1.0.
 */
package com.samsung.deploy.ips_common.core.helper

data class ApInfo(
    val bssid: String,
    val coordinates: List<Double>,
    val s0: Double = -1.0,
    val alpha: Double = -1.0
)
