package com.dorvoria.today.data.model.barcode

import com.google.gson.annotations.SerializedName

/**
 * 기프트 아이콘
 */
data class GiftIconResponse(
    @SerializedName("result_code")
    val resultCode: String?,
    @SerializedName("result_msg")
    val resultMsg: String?,
    @SerializedName("redirect_url")
    val redirectUrl: String?
)
