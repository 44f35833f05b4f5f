/*
 * Downloads up to three images (header, content, footer) for each splash ad in a JSON list passed
 * through WorkManager input data, then inserts the resulting entities into the database. doWork
 * parses the list and sets adImagePath before anything reads it. toSplashAdEntities then calls
 * downloadFile once per non-empty image URL and stores each returned filename, or null, on the ad
 * before converting it. A failed single download is only logged. Parsing errors, a missing
 * filename or a database error end the whole run with Result.failure().
 */
package com.dorvoria.today.util

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dorvoria.today.database.AppDatabase
import com.dorvoria.today.net.model.SplashAdData
import com.dorvoria.today.net.model.generateLocalFilename
import com.dorvoria.today.net.model.getContentUrl
import com.dorvoria.today.net.model.getFooterUrl
import com.dorvoria.today.net.model.getHeaderUrl
import com.dorvoria.today.net.model.toSplashAdEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import entity.LocalSplashAd
import splash.SplashImageType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList

class SplashAdImageDownloadWorker(appContext: Context, params: WorkerParameters) : Worker(appContext, params) {
    private val context = appContext
    /**
     * lateinit: doWork must assign this before downloadFile runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adImagePath: String

    /**
     * An anonymous-style TypeToken subclass keeps the generic List<SplashAdData> type, so Gson
     * builds SplashAdData elements rather than maps.
     */
    private class SplashAdListType : TypeToken<List<SplashAdData>>()

    @Throws(IOException::class)
    private fun openConnection(address: String): HttpURLConnection {
        val url = URL(address)
        val connection = url.openConnection() as HttpURLConnection
        connection.doInput = true
        connection.connectTimeout = 1000 * 60
        connection.connect()
        return connection
    }

    /**
     * Writes the response body to adImagePath/path and replaces any existing file there. Returns
     * path on success and null after any exception. The finally block closes everything, and
     * runCatching keeps a second close from throwing.
     */
    private fun downloadFile(url: String, path: String): String? {
        val file = File(adImagePath, path)
        var connection: HttpURLConnection? = null
        var fileOutputStream: FileOutputStream? = null
        var input: InputStream? = null
        return try {
            connection = openConnection(url)
            fileOutputStream = FileOutputStream(file)
            input = connection.inputStream
            val buffer = ByteArray(9999)
            var len: Int
            // Copies in 9999-byte chunks until read returns -1 at end of stream.
            while ((input.read(buffer).also { len = it }) != -1) {
                fileOutputStream.write(buffer, 0, len)
            }
            fileOutputStream.flush()
            fileOutputStream.close()
            path
        } catch (ex: Exception) {
            DeviceUtils.logException(ex)
            null
        } finally {
            runCatching { input?.close() }
            runCatching { fileOutputStream?.close() }
            connection?.disconnect()
        }
    }

    /**
     * Runs the downloads one after another on the worker thread and changes the given SplashAdData
     * objects in place. A slot whose URL is null or empty keeps its previous filename value.
     */
    private fun toSplashAdEntities(data: List<SplashAdData>): List<LocalSplashAd> {
        val items = ArrayList<LocalSplashAd>()
        for (spData in data) {
            var url: String?
            var filename: String
            var path: String?
            url = spData.getHeaderUrl(context)
            if (url != null && url!!.isNotEmpty()) {
                // The !! throws if no local filename can be generated; that aborts the whole batch
                // through doWork's catch.
                filename = generateLocalFilename(spData, context, SplashImageType.Header)!!
                path = downloadFile(url!!, filename)
                spData.headerFilename = path
            }
            url = spData.getContentUrl(context)
            if (url != null && url!!.isNotEmpty()) {
                filename = generateLocalFilename(spData, context, SplashImageType.Content)!!
                path = downloadFile(url!!, filename)
                spData.contentFilename = path
            }
            url = spData.getFooterUrl(context)
            if (url != null && url!!.isNotEmpty()) {
                filename = generateLocalFilename(spData, context, SplashImageType.Footer)!!
                path = downloadFile(url!!, filename)
                spData.footerFilename = path
            }
            items.add(spData.toSplashAdEntity())
        }
        return items
    }

    override fun doWork(): Result {
        try {
            // If splash_ads_data is absent, Gson returns null for the list, and passing it on
            // throws, which leads to failure.
            val dataArray = Gson().fromJson<List<SplashAdData>>(inputData.getString("splash_ads_data"), SplashAdListType().type)
            val dir = inputData.getString("splash_img_dir")
            // When no splash_img_dir is supplied, the images go to filesDir/splash_ad_images.
            adImagePath = dir ?: File(context.filesDir, "splash_ad_images").path
            // The result of mkdirs is ignored: it returns false when the directory already exists,
            // and downloads then proceed.
            File(adImagePath).mkdirs()
            val adList = toSplashAdEntities(dataArray)

            // Insertion waits until every download has been attempted, so failed images are stored
            // with null filenames.
            AppDatabase.getDatabase(context).payBannerDao().insertAll(adList)
        } catch (ex: Exception) {
            DeviceUtils.logException(ex)
            return Result.failure()
        }
        return Result.success()
    }
}
