/*
 * Token request fields, all nullable strings: result code and message, user number and token,
 * timestamp, hash, merchant order number and merchant id, URLs, and request and service types.
 * PayTokenData carries it as requestInfo.
 */
package com.dorvoria.today.data.model.pay

data class PayTokenRequestInfo(
    val resultCode: String?,
    val resultMsg: String?,
    val userNo: String?,
    val ssgToken: String?,
    val timestamp: String?,
    val empYn: String?,
    val hashData: String?,
    val mchOrderNo: String?,
    val sendGubun: String?,
    val mchMid: String?,
    val returnUrl: String?,
    val reqId: String?,
    val requestUrl: String?,
    val prcType: String?,
    val svcType: String?,
    val tab: String?
)
