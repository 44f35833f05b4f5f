/*
 * Response with a status code, a message and a single string payload in data.
 */
package com.dorvoria.today.data.model.setting

data class FirstLoginDateResponse(
    val status : Int?,
    val data : String?,
    val message : String?
)
