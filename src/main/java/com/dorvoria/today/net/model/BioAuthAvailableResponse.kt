/*
 * Nullable result message, code and biometric data, so callers must check each.
 */
package com.dorvoria.today.net.model

data class BioAuthAvailableResponse(
    val resultMsg: String?,

    val resultCode: Int?,

    val data: BioAuthAvailableData?
)
