/*
 * Server list reply: an integer status, a message and an optional ServerListData payload.
 */
package com.dorvoria.today.net.model

data class ServerListResponse (
    val status: Int?,
    val message: String?,
    val data: ServerListData?
)
