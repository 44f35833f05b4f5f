/*
 * Search reply; result fields read snake_case keys, while httpUrl maps by its property name.
 */
package com.dorvoria.today.net.model

import com.google.gson.annotations.SerializedName

data class SearchItemResponse (
        @SerializedName("result_code")
        val resultCode: String?,
        @SerializedName("result_msg")
        val resultMsg: String?,
        val httpUrl: String?
)
