/*
 * Gson fills itemUrl from the item_url key, nested as SearchItemByBarcodeResponse.data.
 */
package com.dorvoria.today.data.model.barcode

import com.google.gson.annotations.SerializedName

data class SearchModel(
    @SerializedName("item_url")
    val itemUrl: String?
)
