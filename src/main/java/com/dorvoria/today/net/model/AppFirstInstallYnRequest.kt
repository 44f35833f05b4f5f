package com.dorvoria.today.net.model

/**
 * firstYn takes "Y" or "N"; as a plain String it is not validated.
 */
data class AppFirstInstallYnRequest(
    /**
     * 최초 앱설치 여부
     * Y: 최초설치
     * N: 기설치
     */
    val firstYn: String,
    val deviceId: String
)
