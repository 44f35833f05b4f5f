/*
 * Wraps a status, message and a nullable list of splash ads.
 */
package com.dorvoria.today.net.model

data class SplashAdListResponse(
    val status: Int?,
    val message: String?,
    val data: List<SplashAdData>?
)
