package com.dorvoria.today.net.model

/**
 * 배너 정보 리스폰스
 */
data class EmartPayBannerResponse(val resultCode: Int?,
                                  val resultMsg: String?,
                                  val data: EmartPayBannerData?)
