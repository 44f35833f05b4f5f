/*
 * Carries a status and message pair; either is null when absent.
 */
package com.dorvoria.today.net.model

data class ScanEMoneyResponse (
    val status: String?,
    val msg: String?
)
