/*
 * Adds a reqId to FidoRequest and passes the other three arguments straight to the parent.
 */
package com.dorvoria.today.data.model.fido

class FidoInfoRequest(val reqId: String, requestJson: String, deviceId: String, service: String = "EPAY") :
    FidoRequest(requestJson, deviceId, service)
