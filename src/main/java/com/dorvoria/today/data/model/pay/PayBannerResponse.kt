/*
 * Wraps a result code, message and banner payload, each one nullable.
 */
package com.dorvoria.today.data.model.pay

data class PayBannerResponse(
    val resultCode: Int?,
    val resultMsg: String?,
    val data: PayBannerData?
)
