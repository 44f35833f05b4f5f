/*
 * Holds one splash entry: display type, timings, header, content and footer URLs in plain and HR
 * forms, version, date range and background colour.
 */
package com.dorvoria.today.data.model.splash

data class SplashData (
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

    @Transient
    var headerFilename: String?=null,
    @Transient
    var contentFilename: String?=null,
    @Transient
    var footerFilename: String?=null
)
