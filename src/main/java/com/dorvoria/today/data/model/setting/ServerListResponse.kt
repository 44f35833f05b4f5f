package com.dorvoria.today.data.model.setting

//서버 목록 셋팅 가져오기.
data class ServerListResponse(
    val status : Int?,
    val message : String?,
    val data : ServerListData?
)
