/*
 * Request keyed by deviceId, whose service defaults to "EPAY" unless a caller overrides it.
 */
package com.dorvoria.today.data.model.fido

data class FidoAuthRequest(val deviceId: String, val service: String = "EPAY")
