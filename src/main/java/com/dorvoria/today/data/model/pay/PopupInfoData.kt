/*
 * Describes one popup banner: its text, image, link, display window and flags, all as nullable
 * strings.
 */
package com.dorvoria.today.data.model.pay

data class PopupInfoData(
    val id: String?,
    val title: String?,
    val bannerImageUrl: String?,
    val linkYN: String?,
    val bannerLink: String?,
    val startDate: String?,
    val endDate: String?,
    val mallType: String?,
    val displayYN: String?
)
