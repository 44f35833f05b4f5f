/*
 * Response wrapper whose status, string data and message may each be null.
 */
package com.dorvoria.today.net.model

data class FirstLoginDateResponse(
	val status: Int?,
	val data : String?,
	val message: String?,
)
