/*
 * Gson fills this from a JSON reply's status, message and data keys.
 */
package com.dorvoria.today.net.model

import com.google.gson.annotations.SerializedName

data class CommonDataResponse(
    @SerializedName("status") val status: Int,
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: String
)
