/*
 * Carries two non-null String values as an immutable data class with value-based equality.
 */
package com.dorvoria.today.data.model.barcode

data class BarcodeDataResponse(
    val isMomKids: String,
    val isEmoney: String
)
