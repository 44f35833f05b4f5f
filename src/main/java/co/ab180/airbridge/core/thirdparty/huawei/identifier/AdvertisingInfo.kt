/*
 * Holds an advertising identifier together with its limit-ad-tracking flag.
 */
package co.ab180.airbridge.core.thirdparty.huawei.identifier

data class AdvertisingInfo(
    val id: String,
    val limitAdTrackingEnabled: Boolean
)
