package app.ads

import app.entity.BannerEntity

/** The emart_pay_banner table (BannerDaoImpl runs it). */
interface BannerDao {
    fun insertBanners(bannerInfo: List<BannerEntity>)
    fun deleteStaleBanners(bannerIdList: List<String>, currDate: String)
    fun getActiveBannerIds(currDate: String): List<String>
}
