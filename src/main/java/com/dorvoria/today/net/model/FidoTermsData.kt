/*
 * Holds four nullable string fields; the generated equals, hashCode and copy cover every one.
 */
package com.dorvoria.today.net.model

data class FidoTermsData(
    val expYn: String?,
    val checkYn: String?,
    val changeFido: String?,
    val msg: String?,
)
