/*
 * Holds the request JSON, device id and service, which defaults to EPAY; open so subclasses can
 * add fields.
 */
package com.dorvoria.today.net.model

open class EmartFidoRequest(val requestJson: String,
                            val deviceId: String,
                            val service: String = "EPAY")
