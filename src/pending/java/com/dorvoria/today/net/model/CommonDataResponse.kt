package com.dorvoria.today.net.model

import y9.c_2

/**
 * Every field is non-null, and data stays a plain string rather than a typed object.
 */
data class CommonDataResponse(
    @c_2("status") val status: Int,
    @c_2("message") val message: String,
    @c_2("data") val data: String
)
