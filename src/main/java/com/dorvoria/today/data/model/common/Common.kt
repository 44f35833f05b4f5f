/*
 * Holds a nullable refresh timestamp kept as a raw, unparsed string.
 */
package com.dorvoria.today.data.model.common

data class Common(
    val refreshDateTime: String?
)
