/*
 * Gson maps the JSON keys result and resultMsg onto these two strings.
 */
package com.dorvoria.today.net.model

import com.google.gson.annotations.SerializedName

data class CommonResponse(
        @SerializedName("result") val resultCode: String,
        @SerializedName("resultMsg") val resultMsg: String
)
