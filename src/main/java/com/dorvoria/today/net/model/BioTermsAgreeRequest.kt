/*
 * Terms agreement request carrying only a service name, EPAY by default.
 */
package com.dorvoria.today.net.model

data class BioTermsAgreeRequest(
    val service: String = "EPAY"
)
