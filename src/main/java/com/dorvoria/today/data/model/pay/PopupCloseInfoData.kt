/*
 * Carries a popup close type and closing period, both as optional strings.
 */
package com.dorvoria.today.data.model.pay

data class PopupCloseInfoData(
    val type: String?,
    val closingPeriod: String?
)
