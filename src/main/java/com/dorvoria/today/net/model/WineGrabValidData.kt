/*
 * Pairs a SKU code with a master sequence string; both nullable.
 */
package com.dorvoria.today.net.model

data class WineGrabValidData(
    val skuCode: String?,
    val masterSeq: String?
)
