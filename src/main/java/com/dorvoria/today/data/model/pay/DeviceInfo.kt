package com.dorvoria.today.data.model.pay

data class DeviceInfo(
    val deviceUniqueId: String,
    val appUniqueId: String,
    val modelName: String,
    val modelNo: String,
    val osVersion: String,
    val ipAddress: String,
    val lockStatus: String,
    val deviceCategory: String,
    val latitude: String,
    val longtitude: String,
    val osType: String
)
