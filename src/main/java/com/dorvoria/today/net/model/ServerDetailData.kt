/*
 * Describes one server by host, a mutable name and a description.
 */
package com.dorvoria.today.net.model

data class ServerDetailData (
    val host: String?,
    var name: String?,
    val description: String?
)
