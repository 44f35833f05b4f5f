/*
 * Bundles eleven non-null string values into one immutable record, compared and copied by value as
 * a data class.
 */
package com.dorvoria.today.data.model.pay

data class DeviceInfo(
    val uuid: String,
    val appUniqueNo: String,
    val pushToken: String,
    val model: String,
    val versionName: String,
    val ip: String,
    val lockState: String,
    val mallType: String,
    val custId: String,
    val useYn: String,
    val widgetKey: String
)
