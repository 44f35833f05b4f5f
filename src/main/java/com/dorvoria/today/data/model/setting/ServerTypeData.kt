/*
 * Holds nullable lists of server details under the prd, dev and stg keys.
 */
package com.dorvoria.today.data.model.setting

data class ServerTypeData (
    val prd : List<ServerDetailData>?,
    var dev : List<ServerDetailData>?,
    val stg: List<ServerDetailData>?
)
