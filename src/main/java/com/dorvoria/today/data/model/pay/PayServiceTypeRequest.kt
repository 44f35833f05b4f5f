/*
 * Request body for the service type lookup; pgType defaults to the string form of PgType.SSGPay.
 */
package com.dorvoria.today.data.model.pay

import app.config.PgType

data class PayServiceTypeRequest(
    val pgType: String = PgType.SSGPay.toString()
)
