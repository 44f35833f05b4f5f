/*
 * Holds four nullable strings: expYn, checkYn, changeFido and a msg text.
 */
package com.dorvoria.today.data.model.fido

data class FidoTermsData(
    val expYn: String?,
    val checkYn: String?,
    val changeFido: String?,
    val msg: String?
)
