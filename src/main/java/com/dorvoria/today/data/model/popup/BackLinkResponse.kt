package com.dorvoria.today.data.model.popup

/** 팝업 */
data class BackLinkResponse(
    val popupLinkYn: String?,
    val popupImg: String?,
    val popupLinkUrl: String?,
    val headerVO: Map<String, String>?,
    val displayEndDt: String?,
    val displayStartDt: String?,
    val promotionSeq: String?,
    val altContents: String?
)
