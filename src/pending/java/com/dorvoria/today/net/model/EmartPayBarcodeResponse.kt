/*
 * Wraps a barcode reply: an Int result code, an error message, and nullable barcode data.
 */
package com.dorvoria.today.net.model

data class EmartPayBarcodeResponse(

        // 결과코드
        val resultCode: Int?,

        // 에러메세지
        val resultMsg: String?,

        val data: EmartPayBarcodeData?
)
