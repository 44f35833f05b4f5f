/*
 * Pairs an access point BSSID with a distance and a std value that defaults to 0.0.
 */
package com.samsung.deploy.ips_common.core.helper

data class DistAP(
    val bssid: String,
    val distance: Double,
    val std: Double = 0.0
)
