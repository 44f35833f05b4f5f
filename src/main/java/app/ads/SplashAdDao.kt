/*
 * Reads, inserts and deletes stored splash ads, which are looked up one at a time by their id and
 * version pair.
 */
package app.ads

import app.entity.AdData

/** The splash_ads table (SplashAdDaoImpl runs it). */
interface SplashAdDao {
    fun getExpiredSplashAds(currDate: String): List<AdData>
    fun deleteAll()
    fun getAllSplashAds(): List<AdData>
    fun getSplashAd(id: Int, version: Int): AdData?
    fun deleteSplashAd(id: Int, version: Int)
    fun insertSplashAds(splashAdList: List<AdData>)
}
