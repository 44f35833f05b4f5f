package app.entity

import app.config.AdType

/** A row of splash_ads: a splash ad (id + version) with its image files and display window. */
data class AdData(
    val id: Int,
    val displayType: AdType,
    val playTime: Int?,
    val animationTime: Int?,
    val headerImageName: String?,
    val contentImageName: String?,
    val footerImageName: String?,
    val version: Int,
    val startDate: String?,
    val endDate: String?,
    val bgColor: String?
)
