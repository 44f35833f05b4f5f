/*
 * Pairs nullable FIDO info with nullable request info, which the token response's checks read.
 */
package com.dorvoria.today.net.model

data class EmartPayTokenData(
    val fidoInfo: EmartPayFidoInfo?,
    val requestInfo: EmartPayTokenRequestInfo?,
)
