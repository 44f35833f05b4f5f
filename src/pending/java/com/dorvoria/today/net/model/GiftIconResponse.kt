/*
 * Gson reads the result_code, result_msg and redirect_url JSON keys into these nullable fields
 * through SerializedName.
 */
package com.dorvoria.today.net.model

import com.google.gson.annotations.SerializedName

data class GiftIconResponse(
    @SerializedName("result_code")
    val resultCode: String?,
    @SerializedName("result_msg")
    val resultMsg: String?,
    @SerializedName("redirect_url")
    val redirectUrl: String?,
)
