/*
 * Request body carrying two non-null strings, firstYn and the deviceId.
 */
package com.dorvoria.today.data.model.fido

data class AppFirstInstallYnRequest(val firstYn: String, val deviceId: String)
