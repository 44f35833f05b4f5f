/*
 * Response envelope with nullable status, message and list of possibly-null splash entries; every
 * field may be absent.
 */
package com.dorvoria.today.data.model.splash

data class SplashListResponse(
    val status: Int?,
    val message: String?,
    val data: List<SplashData?>?
)
