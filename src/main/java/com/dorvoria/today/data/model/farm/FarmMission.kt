package com.dorvoria.today.data.model.farm

/** The farm/village missions answer: the member's running mission (FarmMissionApi.fetchMission). */
data class FarmMission(
    val status: Int?,
    val message: String?,
    val data: FarmMissionData?
)

/** One mission: how it is watched, the navigation's texts and art, and where its success is published. */
data class FarmMissionData(
    val partitionKey: String?,
    val subId: String?,
    val watchYn: String?,
    val targetValue: String?,
    val naviMsgIng: String?,
    val naviMsgComp: String?,
    val naviLandingUrl: String?,
    val naviImg: String?,
    val naviImg2: String?,
    val naviImg3: String?
)
