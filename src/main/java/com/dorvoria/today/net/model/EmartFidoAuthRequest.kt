/*
 * Adds a reqId to the base FIDO request; service still defaults to EPAY.
 */
package com.dorvoria.today.net.model

class EmartFidoAuthRequest(
    val reqId: String,
    requestJson: String,
    deviceId: String,
    service: String = "EPAY") : EmartFidoRequest(requestJson, deviceId, service)
