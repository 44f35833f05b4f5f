/*
 * Result of a payment option call: a code, a message and an untyped payload.
 */
package com.dorvoria.today.data.model.pay

data class PayOptionResponse(
    val resultCode: Int?,
    val resultMsg: String?,
    val data: Any?
)
