/*
 * Open, non-data base class, so instances compare by identity, and service defaults to "EPAY".
 */
package com.dorvoria.today.data.model.fido

open class FidoRequest(val requestJson: String, val deviceId: String, val service: String = "EPAY")
