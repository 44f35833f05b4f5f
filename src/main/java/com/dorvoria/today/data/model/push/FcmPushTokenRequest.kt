/*
 * Bundles both token strings with the OS type; all three fields are non-null.
 */
package com.dorvoria.today.data.model.push

data class FcmPushTokenRequest(
    val fcmToken: String,
    val apnsToken: String,
    val osType: String
)
