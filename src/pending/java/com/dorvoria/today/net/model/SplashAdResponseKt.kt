/*
 * Extension functions that turn a SplashAdData into stored form: the url getters pick a normal or
 * HR url per slot, generateLocalFilename names a slot's file from id, version, position and that
 * url's extension, and toSplashAdEntity maps type and dates.
 */
@file:JvmName("SplashAdResponseKt")

package com.dorvoria.today.net.model

import android.content.Context

import h5.DateUtils
import com.dorvoria.today.core.util.AppHelper as DeviceUtils

import o4.SplashAdEntity

import q4.AdPosition
import q4.SplashAdType

/**
 * Generates a filename for a Splash Ad's resource at the specified position (e.g. Header, Footer).
 * The filename is derived from:
 *  - ad ID
 *  - version
 *  - position string (e.g. Header, Footer)
 *  - extension (e.g. png, jpg)
 */
fun SplashAdData.generateLocalFilename(context: Context, adPosition: AdPosition): String? {
    // Example: id 5, version 2 give "5_2_" plus the position's string form; a null id prints as
    // "null".
    val filenameWithoutExtension = "${id}_${version}_$adPosition"

    val imageCheck = getImageCheckFlag()
    return when (adPosition) {
        AdPosition.Header ->
            if (imageCheck.first) {
                // The !! holds: a true flag means one url is non-null, and getHeaderUrl then
                // returns a non-null one.
                val headerUrl = getHeaderUrl(context)!!
                // With no dot the whole url is kept, so "img" gives "img".
                val extension = headerUrl.substringAfterLast(".")
                "$filenameWithoutExtension.${extension}"
            } else null
        AdPosition.Content ->
            if (imageCheck.second) {
                val contentUrl = getContentUrl(context)!!
                val extension = contentUrl.substringAfterLast(".")
                "$filenameWithoutExtension.${extension}"
            } else null
        AdPosition.Footer ->
            if (imageCheck.third) {
                val footerUrl = getFooterUrl(context)!!
                val extension = footerUrl.substringAfterLast(".")
                "$filenameWithoutExtension.${extension}"
            } else null
    }
}

/**
 * A null url falls back to its partner; only when both are set does checkScreen choose, true
 * giving headerHRUrl.
 */
fun SplashAdData.getHeaderUrl(context: Context): String? {
    return if (headerUrl == null) headerHRUrl
    else if (headerHRUrl == null) headerUrl
    else if (DeviceUtils.checkScreen(context)) headerHRUrl else headerUrl
}

fun SplashAdData.getContentUrl(context: Context): String? {
    // When both are set, a true checkScreen picks contentHRUrl, the HR url.
    return if (contentUrl == null) contentHRUrl
    else if (contentHRUrl == null) contentUrl
    else if (DeviceUtils.checkScreen(context)) contentHRUrl else contentUrl
}

/**
 * Same fallback as getHeaderUrl, for the footer pair.
 */
fun SplashAdData.getFooterUrl(context: Context): String? {
    return if (footerUrl == null) footerHRUrl
    else if (footerHRUrl == null) footerUrl
    else if (DeviceUtils.checkScreen(context)) footerHRUrl else footerUrl
}

/**
 * Returns a Triple of header, content and footer flags; each is true if its url OR its HR url is not empty or null
 */
fun SplashAdData.getImageCheckFlag(): Triple<Boolean, Boolean, Boolean> {
    // Empty strings count as missing here, while the url getters test only for null.
    val headerFlag = !headerUrl.isNullOrEmpty() || !headerHRUrl.isNullOrEmpty()
    val contentFlag = !contentUrl.isNullOrEmpty() || !contentHRUrl.isNullOrEmpty()
    val footerFlag = !footerUrl.isNullOrEmpty() || !footerHRUrl.isNullOrEmpty()

    return Triple(headerFlag, contentFlag, footerFlag)
}

/**
 * Lowercasing lets "FULL" match "full"; null or any other value maps to NoAd.
 */
fun SplashAdData.getSplashAdType(): SplashAdType = when (displayType?.lowercase()) {
    "2" -> SplashAdType.FixedSizeAd
    "3" -> SplashAdType.FlexibleSizeAd
    "full" -> SplashAdType.FullscreenAd
    else -> SplashAdType.NoAd
}

/**
 * A null startDate is parsed as an empty string; output is fourteen digits, year through second.
 */
fun SplashAdData.getPlainStartDate(): String {
    return DateUtils.formatDate(DateUtils.parseDate(startDate ?: ""), "yyyyMMddHHmmss")
}

fun SplashAdData.getPlainEndDate(): String {
    return DateUtils.formatDate(DateUtils.parseDate(endDate ?: ""), "yyyyMMddHHmmss")
}

/**
 * A null id or version throws at !!; the filenames stay null unless set after parsing.
 */
fun SplashAdData.toSplashAdEntity(): SplashAdEntity {
    return SplashAdEntity(
        id = this.id!!,
        displayType = this.getSplashAdType(),
        playTime = this.playTime,
        animationTime = this.animationTime,
        headerFilename = this.headerFilename,
        contentFilename = this.contentFilename,
        footerFilename = this.footerFilename,
        version = this.version!!,
        startDate = this.getPlainStartDate(),
        endDate = this.getPlainEndDate(),
        bgColor = this.bgColor
    )
}
