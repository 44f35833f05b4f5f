package com.dorvoria.today.data.model.barcode

import com.google.gson.annotations.SerializedName as c_2

/**
 * 배송 아이템 단위 응답 데이터 모델
 */
data class DeliveryItemResponse(
    @c_2("result_code") val resultCode: String?,
    @c_2("result_msg") val resultMsg: String?,
    @c_2("store_code") val storeCode: String?,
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
    @c_2("popup_url") val popupUrl: String?,
    @c_2("popup_url_param") val popupUrlParam: String?,
    var cnt: String = "1"
)
