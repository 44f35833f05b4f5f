/*
 * Holds one popup entry's link, image, alt text, display window and ordering, all as nullable
 * strings.
 */
package com.dorvoria.today.data.model.popup

data class PopupData(
    val targetFlag: String?,
    val popupLinkUrl: String?,
    val popupImg: String?,
    val altContents: String?,
    val promotionSeq: String?,
    val displayStartDt: String?,
    val displayEndDt: String?,
    val displayOrder: String?
)
