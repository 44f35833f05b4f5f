/*
 * Holds one access point's index, BSSID, frequency and normalization statistics.
 */
package com.samsung.deploy.ips_common.core.fingerprinting.wifi

data class ApMeta_(
    val idx: Int,
    val bssid: String,
    val freq: Int,
    val mean_: Double = 0.0,
    val var_: Double = 1.0
)
