/*
 * Holds a cash status and point count; only an exact "AVAILABLE" status counts.
 */
package com.dorvoria.today.data.model.pay

import java.io.Serializable

data class PayTradersCash(
        val available: String?,
        val point: Int? = 0
) : Serializable {
    fun isAvailable() = "AVAILABLE" == available
    /**
     * A null point gives the text "null".
     */
    fun getPointString() = point.toString()
}
