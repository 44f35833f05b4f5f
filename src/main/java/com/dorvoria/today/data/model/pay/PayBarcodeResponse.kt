/*
 * Holds a barcode payment result code, its message, and an optional PayBarcodeData payload.
 */
package com.dorvoria.today.data.model.pay

data class PayBarcodeResponse(
    val resultCode: Int?, // 결과코드
    val resultMsg: String?, // 결과메시지
    val data: PayBarcodeData?
)
