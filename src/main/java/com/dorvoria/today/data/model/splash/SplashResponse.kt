/*
 * Response envelope with nullable status, message and one nullable splash entry.
 */
package com.dorvoria.today.data.model.splash

data class SplashResponse(
    val status: Int?,
    val message: String?,
    val data: SplashData?
)
