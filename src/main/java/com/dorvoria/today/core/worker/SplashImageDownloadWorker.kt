/*
 * Downloads the header, content and footer images of each splash ad described in the worker's JSON
 * input, saves them in one directory, and inserts the resulting ads into the local database.
 * doWork parses the list with Gson and sets adImagePath. buildSplashEntities then calls
 * downloadImage for each image URL, stores each returned filename on its SplashData, and converts
 * it with toSplashAdEntity. adImagePath must be assigned before any download, because
 * downloadImage reads it. An exception that escapes parsing, entity building or the insert fails
 * the whole job, while a failed image only leaves its filename null.
 */
package com.dorvoria.today.core.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.local.AppDatabase
import com.dorvoria.today.data.model.splash.SplashData
import com.dorvoria.today.data.model.splash.generateLocalFilename
import com.dorvoria.today.data.model.splash.getContentUrl
import com.dorvoria.today.data.model.splash.getFooterUrl
import com.dorvoria.today.data.model.splash.getHeaderUrl
import com.dorvoria.today.data.model.splash.toSplashAdEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.config.SplashImageType
import app.entity.AdData
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class SplashImageDownloadWorker(appContext: Context, params: WorkerParameters) :
    Worker(appContext, params) {

    private val context: Context = appContext
    private lateinit var adImagePath: String

    override fun doWork(): Result {
        try {
            val typeSplashList = object : TypeToken<List<SplashData>>() {}.type
            // If "splash_ads_data" is missing, Gson returns null for the null string, and the
            // later loop throws. The catch below turns that into a failed job.
            val jsonArray =
                Gson().fromJson<List<SplashData>>("splash_ads_data".let { key -> inputData.getString(key) },
                    typeSplashList)

            // Get the dirPath of where images should be saved
            val pathSplashImg = inputData.getString(("splash_img_dir"))
            // The default directory is filesDir/splash_ad_images. mkdirs returns false when the
            // directory already exists, and that result is ignored.
            adImagePath = pathSplashImg ?: File(context.filesDir, "splash_ad_images").path
            File(adImagePath).mkdirs()

            var finalList = buildSplashEntities(jsonArray)

            // Store filename in SplashAdEntity and save in local db
            AppDatabase.getInstance(context).payBannerDao().insertSplashAds(finalList)
        } catch (ignored: Exception) {
            AppHelper.logNonFatal(ignored)
            return Result.failure()
        }

        return Result.success()
    }

    private fun openHttpConnection(urlStr: String): HttpURLConnection {
        val url = URL(urlStr)
        val conn = url.openConnection() as HttpURLConnection
        conn.doInput = true
        // 1000 * 60 ms sets a 60-second connect timeout.
        conn.setConnectTimeout(1000 * 60)
        conn.connect()
        return conn
    }

    /**
     * Returns the filename when the copy finishes and null on any exception. An HTTP error status
     * makes conn.inputStream throw, so it also yields null.
     */
    private fun downloadImage(imageUrl: String, filename: String): String? {
        var fos: FileOutputStream? = null
        var input: InputStream? = null

        val savePath = File(adImagePath, filename)
        var conn: HttpURLConnection? = null

        try {
            // If connection can be established, get input stream
            conn = openHttpConnection(imageUrl)
            fos = FileOutputStream(savePath)
            input = conn.inputStream

            var count: Int
            val buffer = ByteArray(9999)
            // The loop copies in 9999-byte chunks. also stores each read count before the -1
            // end-of-stream test.
            while ((input.read(buffer).also { count = it }) != -1) {
                fos.write(buffer, 0, count)
            }

            fos.flush()
            fos.close()
            return filename
        } catch (ignored: Exception) {
            AppHelper.logNonFatal(ignored)
        } finally {
            // These closes run on every path. runCatching swallows close errors, including a
            // second close of fos after the success path has already closed it.
            runCatching { input?.close() }
            runCatching { fos?.close() }
            conn?.disconnect()
        }
        return null
    }

    /**
     * Each image is fetched only when its URL is non-empty. The matching filename field gets the
     * saved name or null, and an ad is kept even if every download fails. A null from
     * generateLocalFilename makes !! throw, which fails the whole job in doWork.
     */
    private fun buildSplashEntities(list: List<SplashData>): List<AdData> {
        var newList: MutableList<AdData> = mutableListOf()
        var imageUrl: String?

        for (splashData in list) {
            imageUrl = splashData.getHeaderUrl(context)
            if (imageUrl != null && imageUrl.length > 0) {
                val filename: String =
                    splashData.generateLocalFilename(context, SplashImageType.Header)!!
                splashData.headerFilename = downloadImage(imageUrl, filename)
            }

            imageUrl = splashData.getContentUrl(context)
            if (imageUrl != null && imageUrl.length > 0) {
                val filename: String =
                    splashData.generateLocalFilename(context, SplashImageType.Content)!!
                splashData.contentFilename = downloadImage(imageUrl, filename)
            }

            imageUrl = splashData.getFooterUrl(context)
            if (imageUrl != null && imageUrl.length > 0) {
                val filename: String =
                    splashData.generateLocalFilename(context, SplashImageType.Footer)!!
                splashData.footerFilename = downloadImage(imageUrl, filename)
            }

            newList.add(splashData.toSplashAdEntity())
        }

        return newList
    }
}
