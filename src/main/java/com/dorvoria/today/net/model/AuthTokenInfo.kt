/*
 * Pairs an eappToken string with its timeStamp string; neither may be null.
 */
package com.dorvoria.today.net.model

data class AuthTokenInfo(
    val eappToken: String,
    val timeStamp: String
)
