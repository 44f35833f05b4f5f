package com.dorvoria.today.data.model.sse

import com.google.gson.annotations.SerializedName as c_2

/**
 * sse 구독 요청 응답 데이터 클래스
 */
data class SseTopicResponse(
    @c_2("status")
    val status: Int,

    @c_2("message")
    val message: String,
)
