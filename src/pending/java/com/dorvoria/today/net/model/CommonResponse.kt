package com.dorvoria.today.net.model

import y9.c_2

/**
 * Both fields are non-null, unlike the nullable result fields in DeliveryItemResponse.
 */
data class CommonResponse(
        @c_2("result") val resultCode: String,
        @c_2("resultMsg") val resultMsg: String
)
