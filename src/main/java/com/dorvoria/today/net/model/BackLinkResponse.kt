/*
 * Popup promotion payload: image, link, display window and header map, every field nullable.
 */
package com.dorvoria.today.net.model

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
