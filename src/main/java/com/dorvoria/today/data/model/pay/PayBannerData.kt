package com.dorvoria.today.data.model.pay

data class PayBannerData(
    val popupCloseInfo: PopupCloseInfoData?,
    val popupInfo: List<PopupInfoData>? // 여러 개의 배너 정보
)
