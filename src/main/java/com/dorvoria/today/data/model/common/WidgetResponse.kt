/*
 * Groups personal, common, memo, version and favorite-store data into one response, each part
 * possibly null.
 */
package com.dorvoria.today.data.model.common

data class WidgetResponse(
    val personal: Personal?,
    val common: Common?,
    val shoppingMemo: String?,
    val latestVersion: String?,
    val favorite: List<Favorite>?
)
