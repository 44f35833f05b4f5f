/*
 * Groups personal and common sections, a shopping memo, latest version text and optional
 * favorites.
 */
package com.dorvoria.today.net.model

data class WidgetResponse(
    val personal: Personal?,
    val common: Common?,
    val shoppingMemo: String?,
    val latestVersion: String?,
    val favorite: List<Favorite>?
)
