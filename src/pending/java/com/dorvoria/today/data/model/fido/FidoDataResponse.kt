package com.dorvoria.today.data.model.fido

import com.google.gson.j_2

/**
 * data stays typed as j_2, so this class fixes no field layout for it.
 */
data class FidoDataResponse(
    val message: String?,
    val data: j_2?,
    val status: Int?
)
