package com.dorvoria.today.net.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must handle any value being absent from the response.
 */
data class DeviceResponse(
    // 마스킹 이름
    @SerializedName(value = "cust_nm")
    val custNm: String?,
    // 지점명
    @SerializedName(value = "spoint")
    val barPoint: String?,
    // 멤버십 카드 번호
    @SerializedName(value = "spoint_no")
    val barcodeNum: String?,
    // 앱 최초 실행턴
    val adPushForceYn: String?,
    // 즐겨찾는 지점 아이디
    val favJijumId: String?,
    // 즐겨찾는 지점 매장코드
    val favPosStrCode: String?,
    // 실시간배송 배송가능 지점 정보, 지점별 매장코드
    val scanDlvJijumList: String?,
    // 간편 동의 여부
    val tmsSync: String?,
    //이마트
    val emartVip: String?,
    //몰리스
    val mollysVip: String?
)
