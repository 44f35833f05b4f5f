package com.dorvoria.today.data.model.barcode

/**
 * Scan 한 상품 데이터
 */
data class ScanDataResponse(
    val itemNm: String?,            //상품명
    val seq: Long = 0,
    val displayPrc: String?,        //가격
    val itemId: String?,            //상품ID
    val itemImgUrl: String?,        //이미지 주소
    val skuCode: String?,           //sku code 값
    var checked: Boolean = false,   //아이템의 임시 저장값
)
