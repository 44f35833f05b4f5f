package com.dorvoria.today.net.model

import y9.c_2

/**
 * Each property is nullable and has a separate snake_case name in its annotation.
 */
data class GiftIconResponse(
    @c_2("result_code")
    val resultCode: String?,
    @c_2("result_msg")
    val resultMsg: String?,
    @c_2("redirect_url")
    val redirectUrl: String?,
)
