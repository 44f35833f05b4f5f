package com.dorvoria.today.net.model

import y9.c_2

/**
 * Every field is a nullable String, including price, quantity and the Yn flags, so callers must
 * null-check and parse them. cnt is the exception: it is mutable, non-null and defaults to "1".
 */
data class DeliveryItemResponse(
    @c_2("result_code") val resultCode: String?,
    @c_2("result_msg") val resultMsg: String?,
    @c_2("store_code")val storeCode : String?,
    val jobDiv: String?,
    val loginYn: String?,
    val skuCode: String?,
    val skuNm: String?,
    val price: String?,
    val orderPrdQty: String?,
    val check: String?,
    val itemCate: String?,
    @c_2("dvl_Yn") val deliveryYn: String?,
    @c_2("ISP_Yn") val ispYn: String?,
    @c_2("ISP_Url") val ispUrl: String?,
    val httpsYn: String?,
    val backUrlType: String?,
    @c_2("popup_url")val popupUrl: String?,
    @c_2("popup_url_param") val popupUrlParam: String?,
    var cnt: String = "1"
)
