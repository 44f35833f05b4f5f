package com.dorvoria.today.presentation.fragment.setting

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import adapter.ServicePushAdapter
import androidx.test.core.app.ApplicationProvider
import app.ads.AccountManager
import app.ads.ServerConfig
import app.config.DisplayMode
import app.dialog.LicenseDialog
import com.dorvoria.today.R
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.activity.setting.DevModeActivity
import com.dorvoria.today.presentation.activity.setting.LogViewerActivity
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import com.tms.sdk.TMS
import com.tms.sdk.api.APIManager
import com.tms.sdk.db.TMSDB
import com.tms.sdk.api.request.DeviceCert
import com.tms.sdk.common.util.TMSUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIn
import standin.StandInSetup
import java.time.Duration

/**
 * The settings screen opened as the web page opens it (`emart-today://open_setting` through the page's
 * WebViewBridge on MainActivity), against the server stand-in: its values, its links, the push
 * agreement synced through the push SDK, and the service push categories saved.
 */
@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {
    private lateinit var standIn: StandIn
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // the push SDK's singletons hold the context of an earlier test's app: start them on this one (once the
        // app's own init of the SDK, on its start-up thread, is done)
        StandInSetup.awaitAppStart()
        StandInSetup.forget(TMS::class.java, APIManager::class.java, TMSDB::class.java)
        standIn = StandIn.start(0)
        StandInSetup.pointAppAt(context, standIn)
        // the push SDK's own server setting; its HTTPS client trusts the platform's trust store
        TMSUtil.setServerUrl(context, standIn.baseUrl() + "/msg-api/")
        StandInSetup.trustStandIn(standIn)
        AccountManager.getInstance(context).putString("CUST_ID2", "M1")
        standIn.state["settings.firstLoginDate"] = "20240305"
    }

    @After
    fun tearDown() {
        standIn.stop()
    }

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) break
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun points(display: String, sms: String) {
        standIn.state["settings.points.M1"] = java.util.Collections.synchronizedMap(
            linkedMapOf("display" to display, "agree" to "Y", "sms" to sms))
    }

    @Suppress("UNCHECKED_CAST")
    private fun stateMap(key: String): Map<String, String> = standIn.state[key] as Map<String, String>

    private lateinit var activity: MainActivity

    /** MainActivity with a web page on it; the page follows the settings link. */
    private fun openSettings(): SettingFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = SubWebFragment().also {
            it.arguments = Bundle().apply { putString("url", standIn.baseUrl() + "/main.do") }
            activity.addFragment(it, "page")
        }
        shadowOf(Looper.getMainLooper()).idle()
        val webView = page.webView!!.webView
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "emart-today://open_setting"))
        idleUntil { top() is SettingFragment }
        return top() as SettingFragment
    }

    private fun top(): Fragment? = activity.supportFragmentManager.findFragmentById(activity.getContainerId())

    /** A tap on the screen's view of that id; the screen takes one tap in 500 ms, so the clock moves on first. */
    private fun click(fragment: Fragment, id: Int) {
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        fragment.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun latestAlert(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun settingsShowTheMembersValuesAndOpenTheirLinks() {
        points("Y", "Y")
        standIn.state["settings.farm"] = java.util.Collections.synchronizedMap(linkedMapOf("00" to "Y"))
        val settings = openSettings()
        idleUntil { settings.binding.websiteText.text.isNotEmpty() && settings.binding.isAnimating }
        val binding = settings.binding

        assertTrue(binding.isLoggedIn)
        assertEquals("2024.03.05", binding.websiteText.text.toString())
        assertEquals("2024.03.05", AccountManager.getInstance(context).getString("APP_FIRST_INSTALL"))
        assertTrue(binding.zoomOutButton.isSelected)   // SMS agreement of the points member
        idleUntil { binding.isChecked }
        assertTrue(binding.menuButton.isSelected)       // farm push category "00"
        assertFalse(binding.pauseButton.isSelected)     // village push category "00" not agreed
        assertTrue(binding.descriptionText.text.isNotEmpty())

        click(settings, R.id.btn_license)
        assertTrue(ShadowDialog.getLatestDialog() is LicenseDialog)
        ShadowDialog.getLatestDialog().dismiss()

        click(settings, R.id.btn_log_viewer)
        assertEquals(LogViewerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // with dev mode on, the version text opens the developer screen for its result
        ServerConfig.setDevModeLevel(context, DisplayMode.Full)
        binding.actionText.performClick()
        assertEquals(DevModeActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun pushAgreementIsSyncedToThePushSdkThenServicePushCategoriesAreSaved() {
        points("N", "N")
        // the device is certified at the push server, as the splash does at the app's start
        var certified: String? = null
        DeviceCert(context).request { code, _ -> certified = code }
        idleUntil { certified != null }
        assertEquals("000", certified)
        val settings = openSettings()
        idleUntil { settings.binding.isLoading }
        assertFalse(settings.binding.closeButton.isSelected)

        // general push on: the push SDK's consent flags at its server, then the app server
        click(settings, R.id.toggle_push_agree)
        val agreed = context.getString(R.string.marketing_push_agree_message)
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()?.startsWith(agreed) == true }
        assertEquals("Y", TMS.getInstance(context).mktFlag)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { settings.binding.closeButton.isSelected }
        assertTrue(settings.binding.closeButton.isSelected)

        // service push: the categories from the server, one agreed and saved
        click(settings, R.id.layout_service_push)
        idleUntil { top() is ServicePushFragment }
        val push = top() as ServicePushFragment
        idleUntil { (push.binding.list.adapter?.itemCount ?: 0) == 3 }
        val list: RecyclerView = push.binding.list
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        (list.findViewHolderForAdapterPosition(1) as ServicePushAdapter.ItemHolder).binding.backButton.performClick()
        idleUntil { stateMap("settings.agreements")["01"] == "Y" }
        assertEquals("Y", stateMap("settings.agreements")["01"])
        assertEquals("N", stateMap("settings.agreements")["02"])
    }

    @Test
    fun failedSaveOfTheServicePushLeavesTheServerAsItWas() {
        points("N", "N")
        standIn.state["settings.failSave"] = true
        val settings = openSettings()
        idleUntil { settings.binding.isLoading }
        settings.binding.setEnabled(true)   // general push already agreed
        shadowOf(Looper.getMainLooper()).idle()
        click(settings, R.id.layout_service_push)
        idleUntil { top() is ServicePushFragment }
        val push = top() as ServicePushFragment
        idleUntil { (push.binding.list.adapter?.itemCount ?: 0) == 3 }
        val list: RecyclerView = push.binding.list
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        (list.findViewHolderForAdapterPosition(1) as ServicePushAdapter.ItemHolder).binding.backButton.performClick()
        idleUntil { ShadowToast.getLatestToast() != null }
        assertEquals(context.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast())
        assertEquals("N", stateMap("settings.agreements")["01"])
    }

    @Test
    fun cancelledDisagreeDialogKeepsTheSmsAgreement() {
        points("N", "Y")
        val settings = openSettings()
        idleUntil { settings.binding.zoomOutButton.isSelected }
        click(settings, R.id.toggle_sms_agree)
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()   // "keep"
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(settings.binding.zoomOutButton.isSelected)

        // leaving the screen sends nothing that changes the member's agreements
        click(settings, R.id.btn_back)
        idleUntil { top() !is SettingFragment }
        assertEquals("Y", stateMap("settings.points.M1")["sms"])
    }
}
