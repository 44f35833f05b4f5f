/*
 * Holds a FIDO authentication result; every field is a nullable String, so absent values stay
 * null.
 */
package com.dorvoria.today.net.model

data class EmartPayFidoInfo(
    val resultMsg: String?,
    val resultCode: String?,
    val fidoAuthYn: String?,
    val fidoToken: String?
)
