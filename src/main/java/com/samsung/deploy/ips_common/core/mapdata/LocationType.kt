/*
 * Lists four location kinds: ground truth, predicted, WiFi and estimated ground truth.
 */
package com.samsung.deploy.ips_common.core.mapdata

enum class LocationType {
    GROUND_TRUE,
    PREDICTED,
    WIFI,
    GROUND_TRUE_ESTIMATED
}
