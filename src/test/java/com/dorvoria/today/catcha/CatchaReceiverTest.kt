/*
 * Checks that a broadcast sent to CatchaReceiver starts WidgetBarcodeActivity with the member's
 * barcode and membership flags in its extras. The test first seeds three things the receiver
 * reads: the encrypted barcode in AccountManager, the CUST_ID cookie on the site domain, and the
 * server's member map. It then sends the broadcast and waits until Robolectric records a started
 * activity before it reads the extras.
 */
package com.dorvoria.today.catcha

import android.app.Application
import android.content.Intent
import android.webkit.CookieManager
import androidx.test.core.app.ApplicationProvider
import app.ads.AccountManager
import app.network.ServerUrls
import com.dorvoria.today.barcode.BarcodeHost
import com.dorvoria.today.presentation.activity.barcode.WidgetBarcodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import security.crypto.AesCipher

/** An outside app's broadcast to CatchaReceiver opens the barcode screen with the member's barcode flags. */
@RunWith(RobolectricTestRunner::class)
class CatchaReceiverTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun outsideBroadcastOpensTheBarcodeScreen() {
        BarcodeHost.pointAppAndPagesAtServer(context)
        // The barcode is stored encrypted with AesCipher, while the extra asserted below is the
        // plain number, so the receiver's path must decrypt it.
        AccountManager.getInstance(context).putString("BARCODE_NO_MAIN", AesCipher.getInstance().encryptAes("9350123456789"))
        CookieManager.getInstance().setCookie(ServerUrls.instance.getSiteDomain(), "CUST_ID=c100")
        // Mapping c100 to emoney in the server's member map is what sets the EMONEY flag to "true"
        // and the MOMKID flag to "false" in the extras.
        BarcodeHost.serverMap("barcode.members")["c100"] = "emoney"

        context.sendBroadcast(Intent(context, CatchaReceiver::class.java).setAction("com.example.catcha.BARCODE"))
        val shadow = shadowOf(context)
        // The start may come after sendBroadcast returns, so this peeks without consuming until an
        // activity appears, and nextStartedActivity then takes that same one.
        BarcodeHost.waitFor { shadow.peekNextStartedActivity() != null }
        val started = shadow.nextStartedActivity
        assertEquals(WidgetBarcodeActivity::class.java.name, started.component!!.className)
        assertEquals("9350123456789", started.getStringExtra("WIDGET_SEND_BARCODE"))
        assertEquals("true", started.getStringExtra("WIDGET_SEND_BARCODE_EMONEY"))
        assertEquals("false", started.getStringExtra("WIDGET_SEND_BARCODE_MOMKID"))
        assertTrue(started.getBooleanExtra("IS_CALL_FROM_EMONEY_GO", false))
    }
}
