/*
 * Result code and message; Gson fills resultCode from the JSON key result.
 */
package com.dorvoria.today.data.model.setting

import com.google.gson.annotations.SerializedName

data class SPointResponse(
    @SerializedName("result")
    val resultCode: String,
    @SerializedName("resultMsg")
    val resultMsg: String
)
