package com.dorvoria.today.net.model

/**
 * Both flags are "Y"/"N" strings rather than booleans, so compare against "Y".
 */
data class BarcodeDataResponse (
    /**
     * 맘키즈 대상 유무
     * Y: 대상
     * N: 대상 아님
     */
    val isMomKids: String,
    /**
     * 전자화폐 유무
     * Y: 대상
     * N: 대상 아님
     */
    val isEmoney: String
)
