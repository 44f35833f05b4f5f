package com.dorvoria.today.presentation.activity.barcode

import android.app.Application
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.test.core.app.ApplicationProvider
import app.network.ServerUrls
import com.dorvoria.today.presentation.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The membership barcode: the widget's `emart-today://open_widget_barcode` link through PathActivity into
 * MainActivity, which asks the server for the member's barcode flags and opens the barcode screen. (Its error
 * path is MembershipBarcodeErrorTest: each class has a JVM of its own, and the app's settings outlive a test.)
 */
@RunWith(RobolectricTestRunner::class)
class MembershipBarcodeTest {
    private val context: Application = ApplicationProvider.getApplicationContext()
    private val number = "9350123456789"

    @Before
    fun setUp() = MembershipBarcodeLink.setUp(context, number)

    private fun loading(main: MainActivity) = (main.window.decorView as android.view.ViewGroup).let { root ->
        (0 until root.childCount).any { root.getChildAt(it) is ProgressBar }
    }

    @Test
    fun widgetLinkFetchesTheMembersBarcodeAndDrawsIt() {
        // the app not running: after its start (the splash has returned), the barcode screen of the member the app knows
        val main = MembershipBarcodeLink.followWidgetLink()
        // the app's delays (the marketing step, the barcode request's 1 s) pass as the clock moves
        var found: Intent? = null
        val end = System.currentTimeMillis() + 10_000
        while (found == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            found = MembershipBarcodeLink.started(context, WidgetBarcodeActivity::class.java)
        }
        val started = found!!
        assertEquals(number, started.getStringExtra("WIDGET_SEND_BARCODE"))
        assertEquals("true", started.getStringExtra("WIDGET_SEND_BARCODE_EMONEY"))
        assertFalse(loading(main))

        val screen = Robolectric.buildActivity(WidgetBarcodeActivity::class.java, started).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // a frame: the number's binding
        val barcode = (screen.binding.imageOne.drawable as BitmapDrawable).bitmap
        assertTrue(barcode.width > 0)
        assertEquals(View.VISIBLE, screen.binding.imageTwo.visibility)
        assertEquals(View.GONE, screen.binding.imageFour.visibility)
        assertEquals(number, screen.binding.includedPopup.numberLabel.text.toString())

        // tapping the barcode shows or hides the number panel; the footer opens the receipts page
        val panel = screen.binding.includedPopup.root
        val shown = panel.visibility == View.VISIBLE
        screen.binding.imageOne.performClick()
        assertEquals(!shown, panel.visibility == View.VISIBLE)
        screen.binding.footerContainer.performClick()
        assertEquals("emart-today://open_main_webpage/?link=" + ServerUrls.journalUrl, shadowOf(screen).nextStartedActivity.dataString)
    }

    @Test
    fun aNewBarcodeFromTheWidgetRedrawsTheOpenScreen() {
        val controller = Robolectric.buildActivity(WidgetBarcodeActivity::class.java,
            Intent().putExtra("WIDGET_SEND_BARCODE", number)).setup()
        controller.newIntent(Intent().putExtra("WIDGET_SEND_BARCODE", "9350999999999"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("9350999999999", controller.get().binding.includedPopup.numberLabel.text.toString())
    }

}
