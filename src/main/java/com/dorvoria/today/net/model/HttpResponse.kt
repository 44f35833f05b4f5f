/*
 * Minimal response with a nullable message and status, neither given a default value.
 */
package com.dorvoria.today.net.model

data class HttpResponse(
	val message: String?,
	val status: Int?,
)
