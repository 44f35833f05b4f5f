/*
 * Drives MainActivity with a SubWebFragment whose page points at BarcodeHost's server, feeds
 * app-scheme links straight to the page's WebViewClient, and checks which reader fragment ends up
 * on top of the container. Frames are injected through BarcodeHost.analyze or deliver instead of
 * coming from a camera. Results are read as the top fragment, the page's last evaluated
 * JavaScript, started intents, or the messages of dialogs on screen. setUp must finish the start's
 * version check before links are followed, and after each test CameraX's provider is shut down;
 * camera permission is granted per test, except in the denial case, which plays the permission
 * screen by hand.
 */
package com.dorvoria.today.presentation.fragment.barcode

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.ads.AccountManager
import com.dorvoria.today.R
import com.dorvoria.today.barcode.BarcodeHost
import com.dorvoria.today.presentation.activity.common.PermissionRequestActivity
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import com.google.zxing.BarcodeFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWebView
import standin.StandInSetup
import java.util.concurrent.TimeUnit

/**
 * The page's camera commands (`emart-today://open_plugin?callCode=…`, `capture_camera_for`) on a page of
 * MainActivity, through the camera permission, to the reader on top and the frame the camera delivers.
 */
@RunWith(RobolectricTestRunner::class)
class BarcodeReadersTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private lateinit var activity: MainActivity
    private lateinit var page: SubWebFragment

    @Before
    fun setUp() {
        // the app's preferences singleton outlives each test's Application (an earlier test's version check)
        StandInSetup.forget(AccountManager::class.java)
        // Points the app and its pages at the server before MainActivity is built, so the start's
        // requests go there.
        BarcodeHost.pointAppAndPagesAtServer(context)
        // Gives Robolectric a current WebView package before the activity and its WebView exist.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview"; versionName = "120" })
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The page gets its address from the "url" argument and is added under the tag "page".
        page = SubWebFragment().also {
            it.arguments = Bundle().apply { putString("url", BarcodeHost.server.baseUrl() + "/sub.do") }
            activity.addFragment(it, "page")
        }
        // Runs the fragment transaction and the start's posted work before the wait below.
        idle()
        // the start's version check names the item search's address
        BarcodeHost.waitFor { AccountManager.getInstance(context).getVersionResponse()?.getBarcodeSearchUrl() != null }
    }

    /** CameraX's provider is one for the process: each test starts with a new one. */
    @After
    fun shutDownCameraX() {
        ProcessCameraProvider.shutdown().get(10, TimeUnit.SECONDS)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun grantCamera() = shadowOf(context).grantPermissions(Manifest.permission.CAMERA)

    /**
     * Asserts that the link is consumed, then idles so the fragment or permission flow it starts
     * has run.
     */
    private fun follow(link: String) {
        val webView = page.webView!!.webView
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
        idle()
    }

    /**
     * Whatever fragment sits in the activity's container now; the readers are expected to appear
     * there.
     */
    private fun top(): Fragment? = activity.supportFragmentManager.findFragmentById(activity.getContainerId())

    /**
     * Null while the page has evaluated no script.
     */
    private fun lastScript(): String? = shadowOf(page.webView!!.webView).lastEvaluatedJavascript

    /** The messages of the dialogs showing now. */
    private fun messages(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }

    @Test
    fun barcodeReaderLooksUpTheScannedWineAndOpensItsPage() {
        grantCamera()
        // With the camera granted, this link puts BarcodeReaderFragment on top.
        follow("emart-today://open_plugin_1211")
        val reader = top() as BarcodeReaderFragment

        // a frame without a barcode changes nothing
        BarcodeHost.analyze(reader, BarcodeHost.frame(null, BarcodeFormat.EAN_13))
        idle()
        assertTrue(top() === reader)

        // The scanned EAN-13 value and storeType reach the page as the query of /barcode.do, which
        // opens as a new SubWebFragment.
        BarcodeHost.analyze(reader, BarcodeHost.frame("8809876543213", BarcodeFormat.EAN_13))
        val page = BarcodeHost.server.baseUrl() + "/barcode.do?barcode=8809876543213&storeType=emart"
        BarcodeHost.waitFor { (top() as? SubWebFragment)?.arguments?.getString("url") == page }
    }

    @Test
    fun barcodeReaderTellsOfAServerError() {
        grantCamera()
        follow("emart-today://open_plugin_1211")
        val reader = top() as BarcodeReaderFragment
        // The server is down only inside this block; the reader stays on top after the error
        // message.
        BarcodeHost.withServerDown {
            BarcodeHost.analyze(reader, BarcodeHost.frame("8809876543213", BarcodeFormat.EAN_13))
            BarcodeHost.waitFor { activity.getString(R.string.barcodeLookupFailed) in messages() }
        }
        assertTrue(top() === reader)
    }

    @Test
    fun evQrReaderReturnsTheScannedCodeToThePage() {
        grantCamera()
        // The callback name and mode come from the link: for this code the script is onQr('R',
        // '00', 'EV-0042'), with the mode first and the code last.
        follow("emart-today://capture_camera_for?callback=onQr&mode=R")
        val reader = top() as EvQRReaderFragment

        // a barcode that is no QR code is not taken
        BarcodeHost.deliver(reader.binding.barcodeView.barcodeView, BarcodeHost.frame("8801234567893", BarcodeFormat.EAN_13))
        idle()
        assertEquals(null, lastScript())

        // deliver returns true when the frame is taken; this QR frame is 300 by 300.
        assertTrue(BarcodeHost.deliver(reader.binding.barcodeView.barcodeView, BarcodeHost.frame("EV-0042", BarcodeFormat.QR_CODE, 300, 300)))
        idle()
        assertEquals("onQr('R', '00', 'EV-0042')", lastScript())
    }

    @Test
    fun barcodeCaptureOpensTheScannedProductsPage() {
        grantCamera()
        follow("emart-today://open_plugin?callCode=1201")
        val capture = top() as RNBarcodeCaptureFragment

        assertTrue(BarcodeHost.deliver(capture.binding.barcodeView.barcodeView, BarcodeHost.frame("8801234567893", BarcodeFormat.EAN_13)))
        // The server's search answer maps this barcode to the item page with sku 1000001.
        val item = BarcodeHost.server.baseUrl() + "/item/view.do?sku=1000001"
        val opened = mutableListOf<String?>()
        BarcodeHost.waitFor {
            // Each poll drains every started intent and keeps only ACTION_VIEW data, since other
            // activities may be started too.
            generateSequence { shadowOf(activity).nextStartedActivity }.forEach { if (it.action == Intent.ACTION_VIEW) opened.add(it.dataString) }
            item in opened
        }
    }

    @Test
    fun barcodeCaptureTellsOfAServerError() {
        grantCamera()
        follow("emart-today://open_plugin?callCode=1201")
        val capture = top() as RNBarcodeCaptureFragment
        // The flag lives in the shared server state, so finally removes it even when the wait
        // times out.
        BarcodeHost.server.state["barcode.searchDown"] = true
        try {
            BarcodeHost.deliver(capture.binding.barcodeView.barcodeView, BarcodeHost.frame("8801234567893", BarcodeFormat.EAN_13))
            BarcodeHost.waitFor { activity.getString(R.string.errorScanFailed) in messages() }
        } finally {
            BarcodeHost.server.state.remove("barcode.searchDown")
        }
    }

    @Test
    fun deniedCameraOpensNoReaderAndOffersTheSettings() {
        // No grantCamera, so the link asks for permission through PermissionRequestActivity.
        follow("emart-today://open_plugin?callCode=1201")
        // the start's splash may stand before it among the started activities
        val request = generateSequence { shadowOf(activity).nextStartedActivity }
            .first { it.component!!.className == PermissionRequestActivity::class.java.name }
        // Robolectric does not launch a started activity, so the prompt is built from the recorded
        // intent.
        val prompt = Robolectric.buildActivity(PermissionRequestActivity::class.java, request).setup().get()
        val asked = shadowOf(prompt).lastRequestedPermission
        assertTrue(Manifest.permission.CAMERA in asked.requestedPermissions)
        // Answers "denied" for every permission the prompt asked for.
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()

        // The prompt finishes, no capture reader is opened, and MainActivity shows the
        // camera-permission message.
        assertTrue(prompt.isFinishing)
        assertFalse(top() is RNBarcodeCaptureFragment)
        assertTrue(activity.getString(R.string.camera_permission_message) in messages())
    }
}
