package com.dorvoria.today.data.model.setting

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field, including each consent flag, is a nullable String, so check before comparing.
 */
data class SPointDataResponse(
    val isDisplayBenefit : String?,
    val result : String?,
    val resultMsg : String?,
    @c_2("agree_yn")
    val agreeYn : String?,
    @c_2("sms_agree_yn")
    val smsAgreeYn : String?,
    @c_2("email_agree_yn")
    val emailAgreeYn : String?,
    @c_2("dm_agree_yn")
    val dmAgreeYn : String?,
    @c_2("tm_agree_yn")
    val tmAgreeYn : String?
)
