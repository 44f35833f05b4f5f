/*
 * Holds the PG type string returned by the service type lookup.
 */
package com.dorvoria.today.data.model.pay

data class PayServiceTypeData(
    val pgType: String?
)
