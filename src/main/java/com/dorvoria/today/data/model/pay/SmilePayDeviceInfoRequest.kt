/*
 * Bundles device info with preReqId and preFidoToken, and none of these may be null.
 */
package com.dorvoria.today.data.model.pay

data class SmilePayDeviceInfoRequest(
    val deviceInfo: DeviceInfo,
    val preReqId: String,
    val preFidoToken: String
)
