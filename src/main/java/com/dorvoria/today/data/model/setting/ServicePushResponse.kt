package com.dorvoria.today.data.model.setting

/**
 * 서비스 및 광고성 알림 설정 데이터
 */
data class ServicePushResponse(
    val status: Int?,
    val message: String?,
    val data: ServicePushData?
)
