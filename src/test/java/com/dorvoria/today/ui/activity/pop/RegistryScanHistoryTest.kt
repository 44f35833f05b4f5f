/*
 * Drives the registry scan history screen from a web page's link. MainActivity loads a page from
 * the server, its WebViewClient takes the open_registry_scan_history link, and the intent
 * MainActivity starts builds RegistryScanHistoryActivity. setUp points the app and pages at the
 * server and seeds its "barcode.history" map with two entries, so the list should come back with
 * two items. The tests tap the screen's image buttons, sleeping past the half-second tap guard
 * between taps, then check the dialogs, the started browser intent and the server's map.
 */
package com.dorvoria.today.ui.activity.pop

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dorvoria.today.R
import com.dorvoria.today.barcode.BarcodeHost
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The registry's scan history the page opens: the list from the server, select, delete, add through the browser. */
@RunWith(RobolectricTestRunner::class)
class RegistryScanHistoryTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        BarcodeHost.pointAppAndPagesAtServer(context)
        val history = BarcodeHost.serverMap("barcode.history")
        // Cleared first because the map belongs to the BarcodeHost server, and entries left by
        // another test would change the count of 2 the first test waits for.
        history.clear()
        history["11"] = "8801234567893"
        history["12"] = "4006381333931"
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /** The buttons take one tap in 500 ms. */
    private fun later() = Thread.sleep(600)

    /** The page's `open_registry_scan_history` link, and the screen it starts. */
    private fun openFromPage(): RegistryScanHistoryActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = SubWebFragment().also {
            it.arguments = Bundle().apply { putString("url", BarcodeHost.server.baseUrl() + "/sub.do") }
            main.addFragment(it, "page")
        }
        idle()
        val webView = page.webView!!.webView
        // The registrySeseq value "R9" is what should reach the new screen as its "regs_mtr_id"
        // extra, checked just below.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "emart-today://open_registry_scan_history?registrySeseq=R9"))
        idle()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("R9", intent.getStringExtra("regs_mtr_id"))
        // The screen is built from the intent MainActivity asked to start, not from one written
        // here, so the extras MainActivity puts on it are covered too.
        return Robolectric.buildActivity(RegistryScanHistoryActivity::class.java, intent).setup().get()
    }

    /** The messages of the dialogs showing now (the main screen's own may show too). */
    private fun messages(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }

    @Test
    fun historyIsListedSelectedDeletedAndAddedThroughTheBrowser() {
        val screen = openFromPage()
        // The list fills only after the server answers, so the item count is polled rather than
        // asserted after one idle.
        BarcodeHost.waitFor { screen.binding.itemList.adapter?.itemCount == 2 }

        // nothing selected: adding asks for a selection
        screen.binding.iconImage.performClick()
        assertTrue(screen.getString(R.string.reg_info_empty_adding_items) in messages())
        ShadowDialog.getLatestDialog().dismiss()

        // select all, add: the browser gets the page with the items
        later()
        screen.binding.rightImage.performClick()
        assertTrue(screen.binding.rightImage.isSelected)
        later()
        // With both entries selected, adding opens RegistryExBrowserActivity for a result; its url
        // lists the items' sku codes ("1000001" and "1000003" here) and ends with
        // "&regs_mtr_id=R9".
        screen.binding.iconImage.performClick()
        val browser = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(RegistryExBrowserActivity::class.java.name, browser.component!!.className)
        val url = browser.getStringExtra("url")!!
        assertTrue(url, url.startsWith(BarcodeHost.server.baseUrl() + "/registry/scanAdd.do?skucode="))
        assertTrue(url, url.contains("1000001") && url.contains("1000003") && url.endsWith("&regs_mtr_id=R9"))

        // delete the selected items on the server
        later()
        screen.binding.leftImage.performClick()
        // button1 is the dialog's positive button; pressing it deletes both selected items, after
        // which the list and the server map should be empty and "2 deleted" should show.
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.button1)!!.performClick()
        BarcodeHost.waitFor { screen.binding.itemList.adapter?.itemCount == 0 }
        assertTrue("2 deleted" in messages())
        assertTrue((BarcodeHost.server.state["barcode.history"] as Map<*, *>).isEmpty())
    }

    @Test
    fun serverErrorShowsTheEmptyListAndTellsSo() {
        BarcodeHost.withServerDown {
            val screen = openFromPage()
            BarcodeHost.waitFor { screen.getString(R.string.info_entry_network_empty) in messages() }
            // With the server down, the list's adapter is still null when the network-empty
            // message shows.
            assertEquals(null, screen.binding.itemList.adapter)
        }
    }
}
