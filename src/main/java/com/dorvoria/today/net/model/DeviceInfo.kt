package com.dorvoria.today.net.model

/**
 * Every field is a non-null String, so coordinates, lock status and versions such as 10.3.1 travel
 * as text.
 */
data class DeviceInfo(
        // 기기의 유니크 ID
        val deviceUniqueId : String,

        // app의 유니크 ID
        val appUniqueId : String,

        // 모델명
        val modelName : String,

        // 모델번호
        val modelNo : String,

        // OS버전(10.3.1)
        val osVersion : String,
        // 내부 IP
        val ipAddress : String,
        // 기기잠금 상태 : 오픈 / 패턴 / 핀번호 / 패스워드
        val lockStatus : String,
        // 기기 구분 타입 : 모바일 / 패드
        val deviceCategory : String,
        // 위도
        val latitude : String,
        // 경도
        val longtitude : String,

        // OS 구분 : ANDROID / IOS
        val osType : String
)
