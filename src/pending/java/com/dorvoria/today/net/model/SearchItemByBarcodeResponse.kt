/*
 * Barcode lookup reply carrying a result code and message, an optional SearchModel with the item
 * URL, and matching ScanDataResponse entries.
 */
package com.dorvoria.today.net.model

import com.google.gson.annotations.SerializedName

data class SearchItemByBarcodeResponse (
        val cached: String?,
        val method: String?,
        @SerializedName("res_code")
        val resCode: String?,
        @SerializedName("res_message")
        val resMessage: String?,
        val data: SearchModel?,
        val itemList: List<ScanDataResponse>?
)
