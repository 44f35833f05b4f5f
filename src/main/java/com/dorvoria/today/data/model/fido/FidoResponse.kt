/*
 * Minimal response where resultMsg and resultCode are each nullable and may be missing.
 */
package com.dorvoria.today.data.model.fido

data class FidoResponse(val resultMsg: String?, val resultCode: Int?)
