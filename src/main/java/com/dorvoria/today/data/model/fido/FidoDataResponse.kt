package com.dorvoria.today.data.model.fido

import com.google.gson.JsonElement

/**
 * data stays typed as JsonElement, so this class fixes no field layout for it.
 */
data class FidoDataResponse(
    val message: String?,
    val data: JsonElement?,
    val status: Int?
)
