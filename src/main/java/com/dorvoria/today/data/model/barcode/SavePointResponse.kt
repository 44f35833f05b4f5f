package com.dorvoria.today.data.model.barcode

/**
 * 스캔 이머니 적립
 */
data class SavePointResponse(
    val resultCode: String?,
    val resultMsg: String?
)
