/*
 * Drives the delivery and gift-icon capture screens as they are started from a web page inside
 * MainActivity. setUp points the app and its pages at the server, seeds an empty delivery list,
 * grants the camera permission and adds a SubWebFragment. startFromPage feeds a link to the page's
 * WebViewClient and builds the activity from the intent MainActivity started for a result. Each
 * test delivers a decoded frame or a typed code, waits for the server's answer to show, and reads
 * the result intent. The gift test also hands that result back to MainActivity and checks the page
 * it opens.
 */
package com.dorvoria.today.presentation.activity.barcode

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ads.AccountManager
import app.ads.ServerConfig
import com.dorvoria.today.R
import com.dorvoria.today.barcode.BarcodeHost
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import com.google.zxing.BarcodeFormat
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
import java.time.Duration

/**
 * The capture screens the page starts for a result (delivery QR capture, gift-icon QR capture): the
 * page's command, the screen, the frame the camera delivers, the server's answer, the result back to
 * the page's fragment.
 */
@RunWith(RobolectricTestRunner::class)
class CaptureScreensTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var main: MainActivity
    private lateinit var page: SubWebFragment

    @Before
    fun setUp() {
        BarcodeHost.pointAppAndPagesAtServer(context)
        // An empty JSON list gives the delivery screen a known start, so a tracking number found
        // in it later can only come from the test's scan.
        AccountManager.getInstance(context).putString("DELIVERY_SAVE_LIST", "[]")
        // The capture screens use the camera, so the permission is granted before they are built.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        page = SubWebFragment().also {
            // The page loads from the server's /sub.do, and its links go through this fragment's
            // WebView client.
            it.arguments = Bundle().apply { putString("url", BarcodeHost.server.baseUrl() + "/sub.do") }
            main.addFragment(it, "page")
        }
        // Runs the fragment transaction and the work it posts before any test follows a link.
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Follows the page's link; the screen it starts for a result, built from its intent. */
    private fun <T : Activity> startFromPage(link: String, screen: Class<T>): Pair<android.content.Intent, T> {
        val webView = page.webView!!.webView
        // A true return means the client handled the link itself instead of loading it, which is
        // how the page's commands start screens.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
        idle()
        // The screen is started for a result from MainActivity, so the intent is taken from
        // MainActivity's record of starts for result.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(screen.name, intent.component!!.className)
        // Robolectric records the start but does not launch the activity, so the test builds it
        // from the same intent; the intent is returned too so the result can be handed back.
        return intent to Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** The messages of the dialogs showing now. */
    private fun messages(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }

    @Test
    fun deliveryCaptureShowsTheScannedItemAndItsTopBarWorks() {
        val (_, screen) = startFromPage("emart-today://set_place_info?storeCode=S01&jobDiv=D&areaCode=A1&jobCode=S",
            DeliveryQRCaptureActivity::class.java)

        // An EAN-13 frame for this code is looked up on the server, which answers with tracking
        // number 1000001 and the item Milk 1L.
        assertTrue(BarcodeHost.deliver(screen.binding.barcodeView.barcodeView, BarcodeHost.frame("8801234567893", BarcodeFormat.EAN_13)))
        BarcodeHost.waitFor { screen.binding.deliveryItemInclude.trackingText.text.toString() == "1000001" }
        assertEquals("Milk 1L", screen.binding.deliveryItemInclude.addressText.text.toString())
        assertEquals(View.VISIBLE, screen.binding.cancelButton.visibility)
        // The found item is also written into the stored delivery list that setUp left empty.
        assertTrue(AccountManager.getInstance(context).getString("DELIVERY_SAVE_LIST")!!.contains("1000001"))

        // the top bar: the list opens and closes, back returns to the page
        screen.binding.leftIcon.performClick()
        assertEquals(View.VISIBLE, screen.binding.groupResult.visibility)
        Thread.sleep(600) // the buttons take one tap in 500 ms
        screen.binding.galleryButton.performClick()
        assertEquals(View.GONE, screen.binding.groupResult.visibility)
        Thread.sleep(600)
        screen.binding.flashButton.performClick()
        idle()
        // The flash button finishes the screen with RESULT_OK and an isBack extra set to true.
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(shadowOf(screen).resultIntent.getBooleanExtra("isBack", false))
    }

    @Test
    fun deliveryCaptureLooksUpATypedCodeOnTheKeyboardsDone() {
        val (_, screen) = startFromPage("emart-today://set_place_info?storeCode=S01&jobDiv=D&areaCode=A1&jobCode=S",
            DeliveryQRCaptureActivity::class.java)
        screen.binding.inputField.setText("8801234567893")
        // onEditorAction with IME_ACTION_DONE acts like the keyboard's Done key and sends the
        // typed code to the same lookup a scanned frame reaches.
        screen.binding.inputField.onEditorAction(EditorInfo.IME_ACTION_DONE)
        BarcodeHost.waitFor { screen.binding.deliveryItemInclude.trackingText.text.toString() == "1000001" }
    }

    @Test
    fun deliveryCaptureTellsOfAServerError() {
        val (_, screen) = startFromPage("emart-today://set_place_info?storeCode=S01&jobDiv=D&areaCode=A1&jobCode=S",
            DeliveryQRCaptureActivity::class.java)
        BarcodeHost.withServerDown {
            // Points the PRD web server at the calyx URL in effect inside this block, so the
            // delivery lookup goes to the same unreachable server.
            ServerConfig.setWebServer(it, "PRD", ServerConfig.calyxServerUrl)
            BarcodeHost.deliver(screen.binding.barcodeView.barcodeView, BarcodeHost.frame("8801234567893", BarcodeFormat.EAN_13))
            // A failed request shows the msg_request_failed text in a dialog, and the check after
            // the block confirms the screen stays open.
            BarcodeHost.waitFor { screen.getString(R.string.msg_request_failed) in messages() }
        }
        assertFalse(screen.isFinishing)
    }

    @Test
    fun giftIconCaptureOpensTheGiftPageOnThePage() {
        // Registers 4006381333931 in the server's gift-icon map with its page path. The map is
        // created on first use, and the cast is unchecked because the state map's values are not
        // typed as this map.
        @Suppress("UNCHECKED_CAST")
        (BarcodeHost.server.state.computeIfAbsent("barcode.gifticons") { java.util.concurrent.ConcurrentHashMap<String, String>() }
            as MutableMap<String, String>)["4006381333931"] = "/gift/use.do"
        val (intent, screen) = startFromPage("emart-today://open_job_code?jobCode=G1", GiftIconQRCaptureActivity::class.java)

        // a code the server does not know keeps the screen open with its message
        BarcodeHost.deliver(screen.binding.barcodeView.barcodeView, BarcodeHost.frame("8801234567893", BarcodeFormat.EAN_13))
        // An unknown code keeps the screen open and shows the server's message in a dialog.
        BarcodeHost.waitFor { "gift icon 8801234567893 is not valid" in messages() }
        ShadowDialog.getLatestDialog().dismiss()
        idle()

        // typed in and confirmed
        screen.binding.inputField.setText("4006381333931")
        // Tapping the icon view submits the typed code, and a code the server knows finishes the
        // screen with the gift page URL.
        screen.binding.iconView.performClick()
        BarcodeHost.waitFor { screen.isFinishing }
        val result = shadowOf(screen).resultIntent
        // The result URL is the server's page path with the link's job code G1 added as job_code.
        assertEquals(BarcodeHost.server.baseUrl() + "/gift/use.do?job_code=G1", result.getStringExtra("extra_scan_result"))

        // the result back to the page's fragment opens the gift page
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, result)
        // Advancing the clock by a second lets the fragment's handling of the result, including
        // any delayed work, finish before the top fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The gift page opens as a new SubWebFragment on top of MainActivity's container, with the
        // result URL as its url argument.
        val top = main.supportFragmentManager.findFragmentById(main.getContainerId()) as SubWebFragment
        assertEquals(BarcodeHost.server.baseUrl() + "/gift/use.do?job_code=G1", top.requireArguments().getString("url"))
    }
}
