/*
 * Describes one delivery item as Gson reads it: result, store and SKU details, yes/no flags, and
 * popup URLs. Every field is a nullable string except the count.
 */
package com.dorvoria.today.net.model

import com.google.gson.annotations.SerializedName

data class DeliveryItemResponse(
    @SerializedName("result_code") val resultCode: String?,
    @SerializedName("result_msg") val resultMsg: String?,
    @SerializedName("store_code")val storeCode : String?,
    val jobDiv: String?,
    val loginYn: String?,
    val skuCode: String?,
    val skuNm: String?,
    val price: String?,
    val orderPrdQty: String?,
    val check: String?,
    val itemCate: String?,
    @SerializedName("dvl_Yn") val deliveryYn: String?,
    @SerializedName("ISP_Yn") val ispYn: String?,
    @SerializedName("ISP_Url") val ispUrl: String?,
    val httpsYn: String?,
    val backUrlType: String?,
    @SerializedName("popup_url")val popupUrl: String?,
    @SerializedName("popup_url_param") val popupUrlParam: String?,
    var cnt: String = "1"
)
