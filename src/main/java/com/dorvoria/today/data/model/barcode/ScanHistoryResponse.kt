package com.dorvoria.today.data.model.barcode

import com.google.gson.annotations.SerializedName

/**
 * 스캔 결과 데이터
 */
data class ScanHistoryResponse(
    @SerializedName("total_count")
    val nextUrl: String?,    // total_count 값이 매핑됨

    @SerializedName("res_code")
    val resCode: String?,

    @SerializedName("res_message")
    val resMessage: String?,

    val itemList: List<ScanDataResponse>?
)
