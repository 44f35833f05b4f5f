/*
 * Wraps a status code and message around an optional TradersMembershipData payload.
 */
package com.dorvoria.today.net.model

data class TradersMembershipDataResponse(
    val status: Int?,
    val message: String?,
    val data: TradersMembershipData?
)
