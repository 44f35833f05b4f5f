/*
 * Scan history reply; nextUrl is read from the total_count key, and itemList holds
 * ScanDataResponse entries or null.
 */
package com.dorvoria.today.net.model

import com.google.gson.annotations.SerializedName

data class ScanHistoryResponse (
        @SerializedName("total_count")
        val nextUrl: String?,
        @SerializedName("res_code")
        val resCode: String?,
        @SerializedName("res_message")
        val resMessage: String?,
        val itemList: List<ScanDataResponse>?
)
