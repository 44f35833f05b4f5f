/*
 * Pairs the FIDO info with the token request info, and either one may be null.
 */
package com.dorvoria.today.data.model.pay

data class PayTokenData(
    val fidoInfo: PayFidoInfo?,
    val requestInfo: PayTokenRequestInfo?
)
