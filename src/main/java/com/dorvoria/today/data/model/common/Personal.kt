/*
 * Holds customer details; only sSpoint is var, so it can be reassigned after construction.
 */
package com.dorvoria.today.data.model.common

data class Personal(
    val custNm : String?,
    var sSpoint : String?,
    val barcodeNo : String?,
    val isMomKids : String?,
    val isEmoney : String?,
    val emoney : String?
)
