/*
 * Pairs a nullable status and message with a WineGrabValidData payload; callers must null-check
 * every field.
 */
package com.dorvoria.today.data.model.common

data class WineGrabValidResponse(
    val status: Int?,
    val message: String?,
    val data: WineGrabValidData?
)
