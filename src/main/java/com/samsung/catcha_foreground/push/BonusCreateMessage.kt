/*
 * Holds a bonus-mission creation payload; Gson reads each annotated field from its exact camelCase
 * key despite any naming policy, while amount, unannotated, follows the active policy.
 */
package com.samsung.catcha_foreground.push

import com.google.gson.annotations.SerializedName
import com.samsung.catcha_foreground.data.mission.MissionType

/**
 * 보너스 미션 생성 메시지의 데이터를 담기 위한 데이터 클래스
 */
data class BonusCreateMessage(
    @SerializedName("buildingId") val buildingId: String,
    @SerializedName("sectionId") val sectionId: String,
    @SerializedName("missionType") val missionType: MissionType,
    val amount: String,
    @SerializedName("isBonus") val isBonus: Boolean,
    @SerializedName("createdAt") val createdAt: Long
) {
    companion object
}
