/*
 * Wraps an optional AuthTokenInfo payload with a nullable message and a status code.
 */
package com.dorvoria.today.net.model

data class AuthTokenResponse(
    val message: String?,
    val data: AuthTokenInfo?,
    val status: Int
)
