package com.dorvoria.today.data.model.setting

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the other responses here, both fields are non-null String types.
 */
data class SPointResponse(
    @c_2("result")
    val resultCode: String,
    @c_2("resultMsg")
    val resultMsg: String
)
