/*
 * Holds an available string and two nullable point counts.
 */
package com.dorvoria.today.net.model

data class TradersMembershipCashData(
    val available: String?,
    val point: Int?,
    val accumulatePoint: Int?
)
