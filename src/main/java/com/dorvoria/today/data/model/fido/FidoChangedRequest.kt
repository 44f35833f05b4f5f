/*
 * Request holding only a deviceId, with no service field, unlike FidoAuthRequest.
 */
package com.dorvoria.today.data.model.fido

data class FidoChangedRequest(val deviceId: String)
