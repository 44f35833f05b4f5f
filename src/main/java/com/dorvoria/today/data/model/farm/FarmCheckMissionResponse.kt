package com.dorvoria.today.data.model.farm

/** The answer of the mission page check and of the mission status check. */
data class FarmCheckMissionResponse(
    val status: Int?,
    val message: String?,
    val data: FarmCheckMissionData?
)

data class FarmCheckMissionData(
    val missionPageYn: String?,
    val missionCompleteYn: String?
)
