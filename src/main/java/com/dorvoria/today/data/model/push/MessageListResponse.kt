/*
 * Describes one message entry; every field is a nullable string, so callers must handle any
 * missing value, and the dates stay as raw text.
 */
package com.dorvoria.today.data.model.push

data class MessageListResponse(
    val appLink: String?,
    val delYn: String?,
    val expireDate: String?,
    val msgId: String?,
    val msgType: String?,
    val pushMsg: String?,
    val pushTitle: String?,
    val readYn: String?,
    val regDate: String?
)
