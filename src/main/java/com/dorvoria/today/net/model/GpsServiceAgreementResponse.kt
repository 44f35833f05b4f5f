/*
 * Wraps optional agreement data with a message and status, all three nullable.
 */
package com.dorvoria.today.net.model

data class GpsServiceAgreementResponse(
    val message: String?,
    val data: GpsServiceAgreementResponseData?,
    val status: Int?
)
