/*
 * Runs RingtoneDownloadWorker end to end. startDownload enqueues the work, and WorkManager runs it
 * on a SynchronousExecutor. The worker fetches the file over HTTPS from a local StandIn server and
 * stores it through RingtoneCache, and the callback's Boolean is collected in results. setUp
 * clears the RingtoneCache singleton and installs the server's client SSL factory before any
 * request. download idles the main looper between checks so that work posted to it can run.
 */
package com.dorvoria.today.core.worker

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.ads.RingtoneCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIn
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.HttpsURLConnection

/** The ringtone download the web page asks for, run by WorkManager against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class RingtoneDownloadWorkerTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var server: StandIn
    private val results = mutableListOf<Boolean>()

    @Before
    fun setUp() {
        // the app's singletons outlive each test's Application
        RingtoneCache::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        server = StandIn.start(0)
        // Every HttpsURLConnection opened after this uses the server's client SSL context, so the
        // worker's connection accepts the local server's certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().socketFactory)
        // With a SynchronousExecutor, the test WorkManager runs enqueued work on the thread that
        // enqueues it instead of on a background pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
            Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @After
    fun tearDown() = server.stop()

    private fun download(url: String) {
        // startDownload takes a lifecycle owner, and a ComponentActivity taken through setup()
        // supplies one in the resumed state.
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        RingtoneDownloadWorker.startDownload(context, owner, url) { results.add(it) }
        // Polls for up to 15 seconds. If the callback never fires, results stays empty and the
        // assertions fail instead of the test hanging.
        val end = System.currentTimeMillis() + 15_000
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theRingtoneIsDownloadedIntoTheAppsStorage() {
        val url = server.baseUrl() + "/files/ringtone/ringtone.mp3"
        download(url)

        assertEquals(listOf(true), results)
        // The body the server returns is an ID3 tag followed by the requested path, so reading the
        // file back shows the saved file came from this URL.
        assertEquals("ID3 /files/ringtone/ringtone.mp3", RingtoneCache.getInstance(context).getFile(url).readText())
    }

    @Test
    fun aFailedDownloadFailsTheWorkAndLeavesNothingUntilTheNextRequest() {
        val url = server.baseUrl() + "/files/ringtone/ringtone.mp3"
        // A counter of 1 makes the server fail the next file request once, so the second download
        // below is served normally.
        server.state["widgets.failFiles"] = AtomicInteger(1)
        download(url)

        // the worker answers failure (no retry): the caller is told, nothing is left in storage
        assertEquals(listOf(false), results)
        assertFalse(RingtoneCache.getInstance(context).getFile(url).exists())

        // the next request downloads it
        results.clear()
        // results was cleared just above, so download's loop waits for this new answer instead of
        // stopping at once on the earlier false.
        download(url)
        assertEquals(listOf(true), results)
    }
}
