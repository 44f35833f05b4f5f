/*
 * Drives RNQTLBarcodeCaptureActivity, opened with store code S01, by handing decoded camera frames
 * straight to its barcode view through BarcodeHost, whose server answers the item lookup. A known
 * EAN-13 code ends the activity with RESULT_OK and an item link. A frame holding no code is
 * refused and leaves the screen as it was. An unknown code keeps the activity open and shows the
 * server's message in a dialog.
 */
package com.dorvoria.today.presentation.activity.barcode

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dorvoria.today.barcode.BarcodeHost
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

@RunWith(RobolectricTestRunner::class)
class RNQTLBarcodeCaptureActivityTest {
    @Before
    fun server() = BarcodeHost.pointAppAtServer(ApplicationProvider.getApplicationContext())

    /**
     * The S01 passed here is the store_code that the scan test expects at the end of the returned
     * link.
     */
    private fun open() = Robolectric.buildActivity(RNQTLBarcodeCaptureActivity::class.java,
        Intent().putExtra("qrcode_qtl_store", "S01")).setup().get()

    /**
     * Reads the standard message view of the most recent dialog, so it works only after a dialog
     * has been shown.
     */
    private fun dialogText(): String =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun scannedItemReturnsItsPageToTheCaller() {
        val activity = open()
        assertTrue(BarcodeHost.deliver(activity.binding.barcodeView.barcodeView, BarcodeHost.frame("8801234567893", BarcodeFormat.EAN_13)))
        // The result arrives asynchronously after the lookup, so the test polls until the activity
        // is finishing before it reads the result.
        BarcodeHost.waitFor { activity.isFinishing }
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertTrue(result.resultIntent.getStringExtra("link")!!.endsWith("/item/view.do?sku=1000001&store_code=S01"))
    }

    @Test
    fun frameWithoutBarcodeSendsNothing() {
        val activity = open()
        // A frame whose text is null is not accepted as a scan; after the looper idles, neither a
        // finish nor a dialog has happened.
        assertFalse(BarcodeHost.deliver(activity.binding.barcodeView.barcodeView, BarcodeHost.frame(null, BarcodeFormat.EAN_13)))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun unknownItemShowsTheServersMessage() {
        val activity = open()
        BarcodeHost.deliver(activity.binding.barcodeView.barcodeView, BarcodeHost.frame("4006381333948", BarcodeFormat.EAN_13))
        BarcodeHost.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog shows the server's reply word for word, including the scanned number.
        assertEquals("no item 4006381333948", dialogText())
        assertFalse(activity.isFinishing)
    }
}
