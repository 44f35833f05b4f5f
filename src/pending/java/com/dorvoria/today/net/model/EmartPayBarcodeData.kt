package com.dorvoria.today.net.model

import java.io.Serializable

/**
 * Serializable, so a non-null tradersInfo must also be Serializable or writing this object throws
 * NotSerializableException. Defaults apply only to emoneyAgreeYn (false) and mallType ("E"); since
 * emoneyAgreeYn precedes required parameters, omitting it needs named arguments.
 */
data class EmartPayBarcodeData(

        // PG 정보
        val pg: String?,

        //바코드 번호
        val barcodeNo: String?,

        // 카드번호
        val cardNo: String?,

        // 카드명
        val cardName: String?,

        // 카드 소지자 이름
        val cardMemName: String?,

        // 카드 브랜드
        val cardBrand: String?,

        // E-Money잔액
        val emoney: String?,

        // Emart Point
        val spoint: String?,

        // 이마트 머니 자동충전 사용 여부
        // Y:사용 / N : 미사용
        var useEmoney: String?,

        var useTrCashYN: String?,

        var useEmartiConYN: String?,

        var emartiCon: String?,

        // Spoint 사용여부
        var useSpoint: String?,

        // 쿠폰 사용여부
        var useCoupon: String?,

        // 페이나우 결제 포인트 할인 사용여부
        val usePgPoint: String?,

        // 페이나우 결제 포인트
        val pgPoint: String?,

        // 타임스템프
        val timestamp: String?,

        // emart사원 여부
        val isEmployee: String?,

        // 이마트 유니버스 카드사용여부
        // Y: 사용 N: 미사용
        val universeYN: String?,

        // 할인메이트카드 사용여부
        // Y: 사용 N: 미사용
        val mateYn: String?,

        // 이마트머니 자동충전 동의 여부
        var emoneyAgreeYn: Boolean = false,

        // 요청ID
        val reqId: String?,

        // 이마트페이 결제 가능 가맹점 정보
        val tradersInfo: EmartPayTradersInfo?,

        // 장터(E), 쇼핑몰(S)
        var mallType: String = "E"

): Serializable
