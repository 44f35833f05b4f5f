/*
 * Response pairing a nullable message and status with a nullable payload of type o_2.
 */
package com.dorvoria.today.net.model

import x9.o_2

data class HttpDataResponse(
	val message: String?,
	val data: o_2?,
	val status: Int?,
)
