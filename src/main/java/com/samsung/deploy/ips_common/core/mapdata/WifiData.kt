package com.samsung.deploy.ips_common.core.mapdata

import com.samsung.deploy.ips_common.data.Rssi

/**
 * One recorded Wi-Fi scan, as the simulator files hold it.
 */
data class WifiData(val timestamp: Long, val wifi: List<Rssi>)
