/*
 * Carries only a nullable result code and message, with no data payload.
 */
package com.dorvoria.today.data.model.push

data class FcmPushResponse(
    val resultCode: Int?,
    val resultMsg: String?
)
