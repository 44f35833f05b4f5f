package com.dorvoria.today.data.model.barcode

/**
 * 스캔에서 표현되는 이머니 데이터
 */
data class ScanEMoneyResponse(
    val status: String?,
    val msg: String?,
)
