/*
 * Groups optional ServerTypeData entries, one per named server type.
 */
package com.dorvoria.today.net.model

data class ServerListData (
    val eapp: ServerTypeData?,
    val ssgpay: ServerTypeData?,
    val spoint: ServerTypeData?,
    val tms: ServerTypeData?,
    val calyx: ServerTypeData?
)
