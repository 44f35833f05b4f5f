package com.samsung.catcha_foreground.push

/**
 * MissionComplete 메시지의 데이터를 담기 위한 데이터 클래스
 */
data class MissionCompleteMessage(
    val userId: String,
    val sectionId: Int,
    val reward: Int,
    val completedAt: String
) {
    companion object
}
