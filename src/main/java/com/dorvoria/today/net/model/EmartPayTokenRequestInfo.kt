/*
 * Holds token request details as nullable strings. The token response reads resultCode, resultMsg,
 * reqId and requestUrl from it, and treats a resultCode of "0000" as no error.
 */
package com.dorvoria.today.net.model

data class EmartPayTokenRequestInfo(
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
    val tab: String?,
)
