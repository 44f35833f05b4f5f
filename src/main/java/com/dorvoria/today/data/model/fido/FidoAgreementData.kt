/*
 * Holds three nullable strings, expYn, useYn and agreeYn, and any of them may be absent.
 */
package com.dorvoria.today.data.model.fido

data class FidoAgreementData(
    val expYn: String?,
    val useYn: String?,
    val agreeYn: String?
)
