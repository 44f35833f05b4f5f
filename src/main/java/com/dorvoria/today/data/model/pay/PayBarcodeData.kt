package com.dorvoria.today.data.model.pay

import java.io.Serializable

/**
 * Serializable, so PayTradersInfo must be Serializable too, or writing this object fails at
 * runtime. Constructor calls that omit them get emoneyAgreeYn false and mallType "E".
 */
data class PayBarcodeData(
    val pg: String?, // 결제대행사 코드
    val barcodeNo: String?, // 바코드번호
    val cardNo: String?, // 카드번호
    val cardName: String?, // 카드명
    val cardMemName: String?, // 카드회원명
    val cardBrand: String?, // 카드브래드
    val emoney: String?, // 이마트 머니
    val spoint: String?,
    var useEmoney: String?, // 이마트머니 사용
    var useTrCashYN: String?,
    var useEmartiConYN: String?, // 이마트 상품권
    var emartiCon: String?, // 이마트 상품권
    var useSpoint: String?,
    var useCoupon: String?, // 쿠폰 사용
    val usePgPoint: String?, // 포인트 사용여부
    val pgPoint: String?, // 포인트 가격
    val timestamp: String?, // 타임스템프
    val isEmployee: String?, // 종업원 여부
    val universeYN: String?, // 유니버스 여부
    val mateYn: String?,
    var emoneyAgreeYn: Boolean = false, // 이머니 사용 동의 여부
    val reqId: String?, // 결제 요청 id
    val tradersInfo: PayTradersInfo?,
    var mallType : String = "E"
) : Serializable
