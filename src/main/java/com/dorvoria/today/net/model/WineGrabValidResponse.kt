/*
 * Wraps a status code and message around an optional WineGrabValidData payload.
 */
package com.dorvoria.today.net.model

data class WineGrabValidResponse(
    val status: Int?,
    val message: String?,
    val data: WineGrabValidData?
)
