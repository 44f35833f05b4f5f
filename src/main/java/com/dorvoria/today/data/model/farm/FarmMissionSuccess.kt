package com.dorvoria.today.data.model.farm

/** A mission success published to the mission's topic (FarmMissionApi.postMissionSuccess). */
data class FarmMissionSuccessRequest(
    val channel: String,
    val custId: String,
    val title: String,
    val body: String,
    val data: FarmMissionSuccessData
)

data class FarmMissionSuccessData(
    val subId: String
)

data class FarmMissionSuccessResponse(
    val status: Int?,
    val message: String?
)
