/*
 * Request keyed by device ID; service defaults to EPAY unless overridden.
 */
package com.dorvoria.today.net.model

data class BioAuthAvailableRequest(
    val deviceId: String,

    val service: String = "EPAY"
)
