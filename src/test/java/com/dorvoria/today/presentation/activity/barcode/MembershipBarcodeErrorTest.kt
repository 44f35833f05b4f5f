package com.dorvoria.today.presentation.activity.barcode

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.ads.ServerConfig
import com.dorvoria.today.barcode.BarcodeHost
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIn
import java.time.Duration

/** The membership barcode link when the server is down: no barcode screen opens. */
@RunWith(RobolectricTestRunner::class)
class MembershipBarcodeErrorTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val number = "9350123456789"

    @Before
    fun setUp() = MembershipBarcodeLink.setUp(context, number)

    @Test
    fun serverErrorOpensNoBarcodeScreen() {
        try {
            MembershipBarcodeLink.followWidgetLink {
                ServerConfig.setCalyxServerUrl(context, StandIn.start(0).also { it.stop() }.baseUrl())
            }
            // the refused connection answers at once; the posted work and the app's delays are given time to run
            repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
            assertNull(MembershipBarcodeLink.started(context, WidgetBarcodeActivity::class.java))
        } finally {
            // the server setting outlives the test's Application
            BarcodeHost.pointAppAtServer(context)
        }
    }

}
