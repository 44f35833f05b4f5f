/*
 * Bundles device info with preReqId, preFidoToken and widgetYN, all of which are required.
 */
package com.dorvoria.today.data.model.pay

data class SmilePayDeviceInfoPayRequest(
    val deviceInfo: DeviceInfo,
    val preReqId: String,
    val preFidoToken: String,
    val widgetYN: String
)
