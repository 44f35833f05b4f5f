/*
 * Bare result message and code, both nullable, with no data payload.
 */
package com.dorvoria.today.net.model

data class BioCommonResponse(
    val resultMsg: String?,

    val resultCode: Int?
)
