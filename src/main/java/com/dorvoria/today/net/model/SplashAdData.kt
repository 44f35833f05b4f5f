/*
 * One splash ad: header, content and footer urls, each with an HR variant, plus timing, version,
 * date range and colour; the three transient filenames default to null.
 */
package com.dorvoria.today.net.model

data class SplashAdData(
    val id: Int?,
    var displayType: String?,
    val playTime: Int?,
    val animationTime: Int?,
    val headerUrl: String?,
    val headerHRUrl: String?,
    val contentUrl: String?,
    val contentHRUrl: String?,
    val footerUrl: String?,
    val footerHRUrl: String?,
    val version: Int?,
    val startDate: String?,
    val endDate: String?,
    val bgColor: String?,
    @Transient var headerFilename: String? = null,
    @Transient var contentFilename: String? = null,
    @Transient var footerFilename: String? = null
)
