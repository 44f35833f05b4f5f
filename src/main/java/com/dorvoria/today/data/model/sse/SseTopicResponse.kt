package com.dorvoria.today.data.model.sse

import com.google.gson.annotations.SerializedName

/**
 * sse 구독 요청 응답 데이터 클래스
 */
data class SseTopicResponse(
    @SerializedName("status")
    val status: Int,

    @SerializedName("message")
    val message: String,
)
