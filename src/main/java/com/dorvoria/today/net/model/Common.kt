/*
 * Carries one nullable refresh time, kept as an unparsed string.
 */
package com.dorvoria.today.net.model

data class Common (
    val refreshDateTime: String?
)
