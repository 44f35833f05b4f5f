/*
 * Lists push message kinds with their wire strings, so Gson turns the JSON type string straight
 * into a constant through SerializedName, and isMissionComplete groups the completion kinds.
 */
package com.samsung.catcha_foreground.push

import com.google.gson.annotations.SerializedName

/**
 * PushMessage 객체의 type에 따라 처리하기 위한 Enum.
 * 문자열 값에서 타입으로의 역매핑 테이블을 가집니다.
 */
enum class PushMessageType(val value: String) {
    @SerializedName("EmptyMessage")
    EMPTY_MESSAGE("EmptyMessage"),

    @SerializedName("NotSpecified")
    NOT_SPECIFIED("NotSpecified"),

    @SerializedName("TESTEVENT")
    TEST_EVENT("TESTEVENT"),

    @SerializedName("MissionCompleted")
    MISSION_COMPLETE("MissionCompleted"),

    @SerializedName("ArMissionCompleted")
    AR_MISSION_COMPLETE("ArMissionCompleted"),

    @SerializedName("VisitMissionCompleted")
    VISIT_MISSION_COMPLETE("VisitMissionCompleted"),

    @SerializedName("CreatedBonusMission")
    CREATED_BONUS_MISSION("CreatedBonusMission"),

    @SerializedName("Reconnected")
    RECONNECTED("Reconnected");

    companion object {
        /**
         * Reverse lookup from wire string to constant, e.g. "Reconnected" gives RECONNECTED;
         * associateBy keeps the last constant per key, so value strings must stay unique.
         */
        private val map = values().associateBy(PushMessageType::value)
    }

    /**
     * True for the three completion kinds; CREATED_BONUS_MISSION, RECONNECTED and the rest give
     * false.
     */
    val isMissionComplete: Boolean
        get() = when (this) {
            MISSION_COMPLETE, VISIT_MISSION_COMPLETE, AR_MISSION_COMPLETE -> true
            else -> false
        }
}
