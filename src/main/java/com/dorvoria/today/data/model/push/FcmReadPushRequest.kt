/*
 * Groups service, messageId and allYn as three non-null strings in one request.
 */
package com.dorvoria.today.data.model.push

data class FcmReadPushRequest(
    val service: String,
    val messageId: String,
    val allYn: String
)
