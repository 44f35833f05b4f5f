package app.ads

import app.config.AdType
import app.entity.AdData

/**
 * A stored splash ad (AdData) as a row of the splash list shows it: the header, content and footer
 * image file names as title, subtitle and message, then the ad's own values.
 */
class SplashPresenter(private val ad: AdData) {
    val title: String? get() = ad.headerImageName
    val subtitle: String? get() = ad.contentImageName
    val message: String? get() = ad.footerImageName
    val bgColor: String? get() = ad.bgColor
    val adType: AdType get() = ad.displayType
    val startDate: String? get() = ad.startDate
    val endDate: String? get() = ad.endDate
    val playTime: Int? get() = ad.playTime
    val animationTime: Int? get() = ad.animationTime
    val id: Int get() = ad.id
    val version: Int get() = ad.version
}
