/*
 * Holds a delete reply; Gson fills both nullable fields from snake_case JSON keys.
 */
package com.dorvoria.today.net.model

import com.google.gson.annotations.SerializedName

data class ScanDeleteResponse(
        @SerializedName("res_code")
        val resCode: String?,
        @SerializedName("res_message")
        val resMessage: String?
)
