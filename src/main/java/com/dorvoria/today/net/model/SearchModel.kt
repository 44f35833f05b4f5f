/*
 * Wraps one nullable item URL read from the JSON key item_url.
 */
package com.dorvoria.today.net.model

import com.google.gson.annotations.SerializedName

data class SearchModel(
        @SerializedName("item_url")
        val itemUrl: String?
)
