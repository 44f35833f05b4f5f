/*
 * Response pairing a nullable resultMsg and Int resultCode with optional FidoAuthData.
 */
package com.dorvoria.today.data.model.fido

data class FidoAuthResponse(
    val resultMsg: String?,
    val resultCode: Int?,
    val data: FidoAuthData?
)
