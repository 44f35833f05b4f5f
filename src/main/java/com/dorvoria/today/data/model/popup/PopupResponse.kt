/*
 * Carries root-level popup fields next to an optional list of PopupData entries; displayable is
 * false when the constructor omits it.
 */
package com.dorvoria.today.data.model.popup

data class PopupResponse(
    // 공통 root 레벨 팝업 이미지
    val altContents: String?,
    val popupLinkUrl: String?,
    val targetFlag: String?,

    val promotionSeq: String?,
    val popupImg: String?,
    val displayStartDt: String?,
    val displayEndDt: String?,

    val displayable: Boolean = false,

    val data: List<PopupData>?
)
