/*
 * Checks the three outcomes of WineGrabApi.validateWineGrab. A known wine barcode is valid with
 * its SKU and store type, another item is rejected with the server's message, and with the server
 * down the call fails with a null message. check turns whichever listener fires into one string
 * and waits for it through BarcodeHost.waitFor.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.dorvoria.today.barcode.BarcodeHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The wine pickup check the barcode reader makes: valid, rejected, and a server that is down. */
@RunWith(RobolectricTestRunner::class)
class WineGrabApiTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun check(barcode: String): String {
        var answer: String? = null
        WineGrabApi(context).validateWineGrab(barcode, object : WineGrabApi.WineGrabListener {
            override fun onValid(skuCode: String, storeType: String) { answer = "valid $skuCode $storeType" }
            override fun onRejected(message: String?) { answer = "rejected $message" }
            override fun onFailure(message: String?) { answer = "failed $message" }
        })
        BarcodeHost.waitFor { answer != null }
        return answer!!
    }

    @Test
    fun wineIsValidOtherItemsAreRejected() {
        BarcodeHost.pointAppAtServer(context)
        // For this wine, the SKU code returned equals the scanned barcode.
        assertEquals("valid 8809876543210 emart", check("8809876543210"))
        assertEquals("rejected Milk 1L is not a wine for pickup", check("8801234567893"))
    }

    @Test
    fun serverDownFailsWithoutMessage() = BarcodeHost.withServerDown {
        // The failure message is null, so the string becomes "failed null".
        assertEquals("failed null", check("8809876543210"))
    }
}
