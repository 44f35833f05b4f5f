/*
 * Save result with a nullable status and message, and no data payload.
 */
package com.dorvoria.today.data.model.setting

data class ServicePushSaveResponse (
    val status: Int?,
    val message: String?
)
