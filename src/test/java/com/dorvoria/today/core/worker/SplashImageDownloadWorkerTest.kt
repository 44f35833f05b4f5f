/*
 * Drives SplashAdCache.refreshSplashAds against a local StandIn server that serves one splash ad
 * with id 7 and version 3. It then checks that the ad is stored in Room with the names of its
 * header, content and footer images, and that the image files land in SplashAdCache's imageDir.
 * setUp resets the database singleton, points the API host at the server and seeds the ad JSON
 * before any refresh. refresh polls the database through storedAd until the chosen image name
 * appears, so a refresh that never stores anything fails on timeout rather than hanging.
 */
package com.dorvoria.today.core.worker

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.ads.ServerConfig
import app.ads.SplashAdCache
import app.entity.AdData
import com.dorvoria.today.data.local.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIn
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.HttpsURLConnection
import kotlin.concurrent.thread

/** The splash ad images: SplashAdCache's refresh against the server stand-in, the download worker run by WorkManager. */
@RunWith(RobolectricTestRunner::class)
class SplashImageDownloadWorkerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: StandIn

    @Before
    fun setUp() {
        // the app's singletons outlive each test's Application
        AppDatabase::class.java.getDeclaredField("cachedInstance").apply { isAccessible = true }.set(null, null)
        server = StandIn.start(0)
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().socketFactory)
        // Points the calyx server URL at the local server so that the refresh's requests reach it.
        ServerConfig.setCalyxServerUrl(context, server.baseUrl())
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // All three image URLs sit under one files path on the same server, so the failure counter
        // in the second test hits whichever image the worker asks for first.
        val files = server.baseUrl() + "/files/splash/"
        // The id 7 and version 3 are the keys storedAd queries with, and they also form the stored
        // image names, for example 7_3_Header.png.
        server.state["start.splash"] = "{\"id\":7,\"displayType\":\"1\",\"playTime\":3,\"version\":3," +
            "\"headerUrl\":\"${files}header.png\",\"contentUrl\":\"${files}content.png\",\"footerUrl\":\"${files}footer.png\"," +
            "\"startDate\":\"20260101\",\"endDate\":\"20991231\"}"
    }

    @After
    fun tearDown() = server.stop()

    /** The stored ad, read off the main thread as Room wants. */
    private fun storedAd(): AdData? {
        // join makes the background read finish before ad is returned; the lambda writes the
        // captured var on that other thread.
        var ad: AdData? = null
        thread { ad = AppDatabase.getInstance(context).payBannerDao().getSplashAd(7, 3) }.join()
        return ad
    }

    /** Runs the refresh and waits until the stored ad has the image (or the time is up). */
    private fun refresh(image: (AdData) -> String? = { it.contentImageName }) {
        SplashAdCache(context).refreshSplashAds()
        val end = System.currentTimeMillis() + 15_000
        // image picks which name to wait for. The default waits for the content image, while the
        // retry test waits for the header instead.
        while (storedAd()?.let(image) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * Resolves a stored image name against the cache's imageDir, where the worker writes the
     * files.
     */
    private fun image(name: String) = File(SplashAdCache(context).imageDir, name)

    @Test
    fun theAdsImagesAreDownloadedIntoTheAppsStorage() {
        refresh()

        val ad = storedAd()!!
        assertEquals("7_3_Header.png", ad.headerImageName)
        assertEquals("7_3_Footer.png", ad.footerImageName)
        // The content name is not checked against a value here; the assertion only confirms it is
        // a bare file name with no directory part.
        assertEquals(ad.contentImageName, image(ad.contentImageName!!).name)
        // A positive length shows the header bytes were written to disk, not just its name stored.
        assertEquals(true, image(ad.headerImageName!!).length() > 0)
    }

    @Test
    fun aFailedImageIsStoredWithoutItsFileAndDownloadedOnTheNextRefresh() {
        // the first file asked for fails (the worker asks for the header first)
        server.state["widgets.failFiles"] = AtomicInteger(1)
        refresh()
        // The failed header leaves its name null while the footer is still stored, so one failed
        // image does not stop the others.
        assertNull(storedAd()!!.headerImageName)
        assertEquals("7_3_Footer.png", storedAd()!!.footerImageName)

        // This waits on the header name, because the content name was already set by the first
        // refresh and would end the default wait at once.
        refresh { it.headerImageName }
        assertEquals("7_3_Header.png", storedAd()!!.headerImageName)
        assertEquals(true, image("7_3_Header.png").length() > 0)
    }
}
