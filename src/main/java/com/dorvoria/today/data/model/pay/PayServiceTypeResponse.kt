/*
 * Result of the service type lookup; data carries the PG type when present.
 */
package com.dorvoria.today.data.model.pay

data class PayServiceTypeResponse(
    val resultMsg: String?,
    val resultCode: Int?,
    val data: PayServiceTypeData?
)
