/*
 * Checks what the app's Application does at start and when the process changes state, with
 * TestEmartApp as the Application Robolectric runs. setUp registers a local broadcast receiver
 * that records each state or fingerprint broadcast as "action:state". It then puts the JVM-wide
 * process lifecycle back to CREATED, so each test can drive ON_START and ON_STOP itself. The first
 * test reads the SDK singletons the start leaves behind. The others push lifecycle events, run the
 * main looper and read the recorded broadcasts.
 */
package com.dorvoria.today.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import app.ads.AccountManager
import com.tms.sdk.common.util.TMSUtil
import config.AppConfig
import io.selvedex.sdk.callback.RepositoryImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import standin.StandInSetup
import java.net.CookieHandler
import java.time.Duration

/** The Application's start: SDK inits, and the process foreground/background broadcasts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestEmartApp::class)
class EmartAppTest {
    private lateinit var app: EmartApp
    /**
     * Each entry is the action and the "state" extra joined by a colon, so an intent without that
     * extra gives "null" after the colon, as in
     * "com.dorvoria.today.action.FINGERPRINT_DELETED:null".
     */
    private val received = mutableListOf<String>()

    @Before
    fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received.add(intent.action + ":" + intent.getStringExtra("state"))
            }
        }
        val filter = IntentFilter("com.dorvoria.today.action.STATE_CHANGED")
        filter.addAction("com.dorvoria.today.action.FINGERPRINT_DELETED")
        // The receiver is registered with LocalBroadcastManager, so it hears only broadcasts the
        // app sends through that manager for these two actions.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter)
        // the system's part: the process lifecycle (one owner per JVM, so a test drives it from stopped)
        process.currentState = Lifecycle.State.CREATED
    }

    /**
     * A getter, because ProcessLifecycleOwner.get() returns the one owner of the JVM; the cast to
     * LifecycleRegistry is what lets the tests set its state and hand it events directly.
     */
    private val process: LifecycleRegistry
        get() = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry

    @Test
    fun startRunsTheSdkInitsOnTheRunningApp() {
        assertSame(app, EmartApp.getInstance())
        assertNotNull(RepositoryImpl.getInstance())
        assertTrue(CookieHandler.getDefault() is java.net.CookieManager)
        // the push SDK is built on a background thread
        StandInSetup.awaitAppStart()
        // The push SDK's server URL is expected to equal AppConfig's after the start;
        // awaitAppStart comes first because that SDK is built on a background thread and could be
        // read before it is set.
        assertEquals(AppConfig.getServerUrl(), TMSUtil.getServerUrl(app))
    }

    @Test
    fun processForegroundAndBackgroundAreBroadcast() {
        // ON_START from CREATED moves the process to STARTED; idling the main looper then runs
        // whatever the app posted for it before the foreground flag and broadcast are checked.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(app.foreground)
        assertEquals("com.dorvoria.today.action.STATE_CHANGED:Foreground", received.last())
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // The looper's clock is moved six seconds before the Background broadcast is checked,
        // giving delayed work posted on ON_STOP time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals("com.dorvoria.today.action.STATE_CHANGED:Background", received.last())
    }

    @Test
    fun deletedFingerprintIsBroadcastOnForeground() {
        // The fingerprint is flagged as registered for this device id, while the shadow reports
        // hardware present and zero enrolled fingerprints; on foreground that mismatch should give
        // FINGERPRINT_DELETED, with no state extra, hence ":null".
        AccountManager.getInstance(app).putBoolean("pk_fido_fingerprint_registered", true)
        AccountManager.getInstance(app).putString("DEVICE_UUID", "device-1")
        val fingerprints: ShadowFingerprintManager = Shadow.extract(app.getSystemService(FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true)
        fingerprints.setDefaultFingerprints(0)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(received.contains("com.dorvoria.today.action.FINGERPRINT_DELETED:null"))
    }
}
