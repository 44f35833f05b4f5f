package com.samsung.deploy.ips_common.data

/**
 * Class definition for data row
 */
data class Rssi(
    val bssid: String,
    val ssid: String,
    val strength: Int,
    val frequency: Int,
    val lastseen_timestamp: Long
)
