package app.ads

import app.entity.AdData
import java.io.File

/** The cached image files of a stored splash ad (header, content, footer) in the splash image folder. */
object ImageFileResolver {
    fun resolveFirst(ad: AdData, dir: File): File? = ad.headerImageName?.let { File(dir, it) }
    fun resolveSecond(ad: AdData, dir: File): File? = ad.contentImageName?.let { File(dir, it) }
    fun resolveThird(ad: AdData, dir: File): File? = ad.footerImageName?.let { File(dir, it) }

    /** True when the content image is a Lottie animation (a JSON file). */
    fun isLottie(ad: AdData): Boolean = ad.contentImageName?.lowercase()?.contains("json") == true

    /** True when every slot the ad uses (flags: header, content, footer) has its file name stored. */
    fun hasAllFiles(ad: AdData, flags: Triple<Boolean, Boolean, Boolean>): Boolean =
        (!flags.first || ad.headerImageName != null) &&
            (!flags.second || ad.contentImageName != null) &&
            (!flags.third || ad.footerImageName != null)
}
