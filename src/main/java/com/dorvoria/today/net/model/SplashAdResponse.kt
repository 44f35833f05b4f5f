/*
 * Wraps a status, message and a single nullable splash ad.
 */
package com.dorvoria.today.net.model

data class SplashAdResponse(
    val status: Int?,
    val message: String?,
    val data: SplashAdData?
)
