/*
 * Carries device lookup results; Gson maps the keys cust_nm, spoint and spoint_no onto renamed
 * properties, while the other keys match the property names.
 */
package com.dorvoria.today.data.model.common

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String, so a key missing from the JSON leaves null.
 */
data class DeviceResponse(
    // 기기정보 조회
    @SerializedName("cust_nm")
    val custNm:String?,                // 고객명
    @SerializedName("spoint")
    val barPoint:String?,              // 바코드포인트
    @SerializedName("spoint_no")
    val barcodeNum:String?,            // 바코드번호
    val adPushForceYn:String?,    // 강제푸시여부
    val favJijumId:String?,       // 즐겨찾는매장아이디
    val favPosStrCode:String?,    // 즐겨찾는포스매장아이디
    val scanDlvJijumList:String?, // 배송가능지점
    val tmsSync:String?,          // TMS기기등록여부

    val emartVip:String?,         // 이마트VIP고객여부
    val mollysVip:String?,        // 몰리스VIP고객여부

    )
