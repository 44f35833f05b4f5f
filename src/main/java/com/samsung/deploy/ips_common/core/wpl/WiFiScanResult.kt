/*
 * Pairs an access point BSSID with its signal strength reading.
 */
package com.samsung.deploy.ips_common.core.wpl

data class WiFiScanResult(val bssid: String, val rssi: Double)
