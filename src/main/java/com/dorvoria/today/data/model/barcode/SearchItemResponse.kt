package com.dorvoria.today.data.model.barcode

import com.google.gson.annotations.SerializedName

/**
 * 상품검색
 */
data class SearchItemResponse(
    @SerializedName("result_code")
    val resultCode: String?,
    @SerializedName("result_msg")
    val resultMsg: String?,
    val httpUrl: String?
)
