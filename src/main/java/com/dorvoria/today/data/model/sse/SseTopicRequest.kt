package com.dorvoria.today.data.model.sse

/**
 * 구독 요청
 *
 */
data class SseTopicRequest(
    // 구독 종류
    val service: String,
    // 구독 상태
    val action: String,
    // 구독 id
    val key: String,
    // 수신 앱 id
    val name: String
)
