/*
 * Holds three nullable string fields; data-class equality compares all three by value.
 */
package com.dorvoria.today.net.model

data class FidoAgreementData(
    val expYn: String?,
    val useYn: String?,
    val agreeYn: String?,
)
