/*
 * One server entry: host, description, and a name that stays mutable.
 */
package com.dorvoria.today.data.model.setting

data class ServerDetailData(
    val host : String?,
    var name : String?,
    val description : String?
)
