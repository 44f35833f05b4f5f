/*
 * Response holding a result code and message, a display flag and five agreement flags.
 */
package com.dorvoria.today.data.model.setting

import com.google.gson.annotations.SerializedName

data class SPointDataResponse(
    val isDisplayBenefit : String?,
    val result : String?,
    val resultMsg : String?,
    @SerializedName("agree_yn")
    val agreeYn : String?,
    @SerializedName("sms_agree_yn")
    val smsAgreeYn : String?,
    @SerializedName("email_agree_yn")
    val emailAgreeYn : String?,
    @SerializedName("dm_agree_yn")
    val dmAgreeYn : String?,
    @SerializedName("tm_agree_yn")
    val tmAgreeYn : String?
)
