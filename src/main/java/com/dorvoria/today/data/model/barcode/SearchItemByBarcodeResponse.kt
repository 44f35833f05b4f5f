package com.dorvoria.today.data.model.barcode

import com.google.gson.annotations.SerializedName

/**
 * barcode에 따른에 상품 정보 검색
 */
data class SearchItemByBarcodeResponse(

    val cached: String?,

    val method: String?,

    @SerializedName("res_code")
    val resCode: String?,

    @SerializedName("res_message")
    val resMessage: String?,

    val data: SearchModel?,

    val itemList: List<ScanDataResponse>?
)
