/*
 * Serializable balance with a status and a point count that defaults to 0.
 */
package com.dorvoria.today.net.model

import java.io.Serializable

data class EmartPayTradersCash(
    val available: String?,
    val point: Int? = 0
): Serializable {
    /**
     * A null point yields the text "null", not "0".
     */
    fun getPointString() = point.toString()
    /**
     * Only the exact string "AVAILABLE" counts.
     */
    fun isAvailable() = "AVAILABLE" == available
}
