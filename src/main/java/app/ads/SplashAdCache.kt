/*
 * Keeps splash ad images in a private folder under the app's files directory and keeps them in
 * step with the server's splash list and the stored ad rows. refreshSplashAds fetches the list,
 * then on an IO coroutine checks each entry against the DAO and the files on disk. Entries that
 * need work go to a background worker as JSON input along with the folder path. The same pass then
 * runs deleteExpiredAds. The folder is resolved once at construction, and when it is null every
 * method returns early or reports false.
 */
package app.ads

import android.content.Context
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.DateUtil
import com.dorvoria.today.core.worker.SplashImageDownloadWorker
import com.dorvoria.today.data.local.AppDatabase
import com.dorvoria.today.data.model.splash.SplashData
import com.dorvoria.today.data.model.splash.getImageCheckFlag
import com.dorvoria.today.data.remote.api.SplashApi
import com.google.gson.Gson
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.entity.AdData
import logging.TreeLogger
import java.io.File
import java.util.Calendar

/**
 * 스플래시 광고 이미지 캐시 관리자.
 * 서버에서 받은 스플래시 목록과 DB에 저장된 정보를 대조하고,
 * 이미지가 없거나 버전이 다른 경우 {@link SplashImageDownloadWorker}를 예약하여
 * 최신 상태를 유지합니다. 만료된 광고는 주기적으로 파일과 함께 삭제됩니다.
 */
class SplashAdCache(private val context: Context) {

    /**
     * Resolved once per instance; null when the folder cannot be created.
     */
    private val cacheDir: File? = resolveImageDir()
    val imageDir: File?
        get() = cacheDir

    private fun resolveImageDir(): File? {
        val filesDir = context.filesDir
        return createImageDir(filesDir)
    }

    private fun createImageDir(filesDir: File): File? {
        val dir = File(filesDir, "splash_ad_images")
        if (!dir.exists()) {
            if (!dir.mkdirs()) return null
        }
        return dir
    }

    /**
     * 모든 필요한 이미지 파일이 존재하면 true를 반환합니다.
     */
    fun isCached(ad: AdData, imgFlags: Triple<Boolean, Boolean, Boolean>): Boolean {
        val cacheDir = this.cacheDir ?: return false
        // A flag counts only when its resolver returns a file that does not exist, so a null
        // resolver result is not treated as missing. For example, flags (true, false, false) with
        // the first file on disk gives true.
        return !(imgFlags.first && ImageFileResolver.resolveFirst(ad, cacheDir)?.exists() == false
                || imgFlags.second && ImageFileResolver.resolveSecond(ad, cacheDir)?.exists() == false
                || imgFlags.third && ImageFileResolver.resolveThird(ad, cacheDir)?.exists() == false)
    }

    /**
     * 서버에서 최신 스플래시 목록을 가져와 캐시를 갱신합니다.
     * 이미지가 누락되거나 버전이 일치하지 않는 항목만 선별하여
     * [SplashImageDownloadWorker]를 스케줄링하고, 만료된 광고는 정리합니다.
     */
    fun refreshSplashAds() {
        SplashApi(context).fetchSplashList(object : SplashApi.SplashListCallback {
            override fun onSuccess(splashDataList: List<SplashData>?) {
                // With an empty list or no folder, nothing is scheduled and the expired-ad cleanup
                // is also skipped for this refresh.
                if (splashDataList.isNullOrEmpty()) return
                val cacheDir = this@SplashAdCache.cacheDir ?: return
                val syncTargets = ArrayList<SplashData>()

                CoroutineScope(Dispatchers.IO).launch {
                    val dao = AppDatabase.getInstance(context).payBannerDao()
                    // id와 version이 모두 존재하는 데이터만 처리합니다.
                    val validData = splashDataList.filter { it.id != null && it.version != null }

                    for (splashData in validData) {
                        val adData = dao.getSplashAd(splashData.id!!, splashData.version!!)
                        val imgFlags = splashData.getImageCheckFlag()
                        // An entry is skipped only when a row with the same id and version exists
                        // and all its flagged files are present. A new id, a changed version or a
                        // missing file makes it a sync target.
                        if (adData != null && ImageFileResolver.hasAllFiles(adData, imgFlags)) continue
                        syncTargets.add(splashData)
                    }

                    if (syncTargets.isNotEmpty()) {
                        val workContext = context.applicationContext
                        // The worker receives only the entries that need syncing, serialized with
                        // Gson, and the folder path to write into.
                        val workData = androidx.work.Data.Builder()
                            .putString("splash_ads_data", Gson().toJson(syncTargets))
                            .putString("splash_img_dir", cacheDir.path)
                            .build()
                        val workRequest = OneTimeWorkRequest.Builder(SplashImageDownloadWorker::class.java)
                            .setInputData(workData).build()
                        WorkManager.getInstance(workContext).enqueue(workRequest)
                    }

                    // 기간이 만료된 광고 및 관련 이미지를 정리합니다.
                    deleteExpiredAds(dao)
                }
            }

            override fun onFailure() {}
        })
    }

    private fun deleteExpiredAds(dao: SplashAdDao) {
        val cacheDir = this.cacheDir ?: return
        val currentDate = DateUtil.instance.formatNow("yyyyMMdd")
        val am = AccountManager.getInstance(context)
        // The stored key holds the last cleanup day as yyyyMMdd, and the literal is used when the
        // key is absent.
        val lastCheckDate = am.getStringOr("pk_last_expired_splash_ads_check_date", "20240212") ?: "20240212"

        try {
            val cal = Calendar.getInstance()
            cal[Calendar.YEAR] = lastCheckDate.substring(0, 4).toInt()
            cal[Calendar.MONTH] = lastCheckDate.substring(4, 6).toInt() - 1
            cal[Calendar.DAY_OF_MONTH] = lastCheckDate.substring(6).toInt()
            // Cleanup runs only once the last check plus seven days falls before today. A check
            // ten days ago triggers it; one three days ago does not.
            cal.add(Calendar.DAY_OF_MONTH, 7) // 마지막 체크로부터 7일 후 만료 확인

            if (cal.time.before(DateUtil.instance.parseDate(currentDate, "yyyyMMdd"))) {
                // Passes the start of the current day as a 14-digit yyyyMMddHHmmss value.
                val expiredAds = dao.getExpiredSplashAds(currentDate + "000000")
                expiredAds?.forEach { ad ->
                    var allDeleted = true
                    val f1 = ImageFileResolver.resolveFirst(ad, cacheDir)
                    // A file counts as removed if the delete succeeded or it is already gone.
                    if (f1 != null) allDeleted = (f1.delete() || !f1.exists()) && allDeleted
                    
                    val f2 = ImageFileResolver.resolveSecond(ad, cacheDir)
                    if (f2 != null) allDeleted = (f2.delete() || !f2.exists()) && allDeleted
                    
                    val f3 = ImageFileResolver.resolveThird(ad, cacheDir)
                    if (f3 != null) allDeleted = (f3.delete() || !f3.exists()) && allDeleted

                    // The row is dropped only when every resolved file is gone, so a failed delete
                    // leaves the row for a later pass.
                    if (allDeleted) {
                        dao.deleteSplashAd(ad.id, ad.version)
                    }
                }
                // Written only after the loop finishes. A malformed stored date or any exception
                // lands in the catch, leaves the date unchanged, and the next refresh tries again.
                am.putString("pk_last_expired_splash_ads_check_date", currentDate)
            }
        } catch (e: Exception) { AppHelper.instance.logNonFatal(e) }
    }

    /**
     * 캐시된 모든 스플래시 이미지를 삭제합니다.
     */
    fun clearImages() {
        // Removes only the folder's direct entries and leaves the database rows untouched; a null
        // listing does nothing.
        cacheDir?.listFiles()?.forEach { file ->
            if (!file.delete()) TreeLogger.logError("Failed to delete file: ${file.path}")
        }
    }

    companion object
}
