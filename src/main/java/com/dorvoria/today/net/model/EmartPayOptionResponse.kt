/*
 * Carries a numeric result code, a message and an untyped data payload.
 */
package com.dorvoria.today.net.model

data class EmartPayOptionResponse(
    val resultCode: Int?,
    val resultMsg: String?,
    val data: Any?
)
