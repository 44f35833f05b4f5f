package com.dorvoria.today.data.model.pay

/**
 * resultCode is a String here, unlike the Int in PayBarcodeResponse; fidoAuthYn is Y/N text.
 */
data class PayFidoInfo(
    val resultMsg: String?, // 결과 메세지
    val resultCode: String?, // 결과 코드
    val fidoAuthYn: String?, // Fido 인증 여부(Y/N)
    val fidoToken: String? //fido 토큰
)
