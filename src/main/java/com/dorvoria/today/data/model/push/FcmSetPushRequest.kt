/*
 * Pairs a category and receiveYN setting with the same token and OS fields that
 * FcmPushTokenRequest carries.
 */
package com.dorvoria.today.data.model.push

data class FcmSetPushRequest(
    val category: String,
    val receiveYN: String,
    val fcmToken: String,
    val apnsToken: String,
    val osType: String
)
