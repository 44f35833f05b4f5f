/*
 * Holds one nullable ServerTypeData per service, and ServerListResponse carries it as its data.
 */
package com.dorvoria.today.data.model.setting

import com.google.gson.annotations.SerializedName

data class ServerListData(
    val eapp : ServerTypeData?,
    val ssgpay : ServerTypeData?,
    val spoint : ServerTypeData?,
    val tms : ServerTypeData?,
    val calyx : ServerTypeData?,
    @SerializedName("calyx-messaging")
    val calyxMessaging : ServerTypeData?
)
