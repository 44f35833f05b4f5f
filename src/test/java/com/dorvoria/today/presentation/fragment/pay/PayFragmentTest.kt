package com.dorvoria.today.presentation.fragment.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.ads.AccountManager
import app.ads.ServerConfig
import app.config.PgType
import app.dialog.PaymentPopupDialog
import app.payment.PayType
import app.payment.PaymentError
import com.dorvoria.today.R
import com.dorvoria.today.data.model.pay.PayTokenResponse
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.component.webview.PayWebView
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIn
import standin.StandInSetup
import java.net.URL
import java.time.Duration
import javax.net.ssl.HttpsURLConnection

/**
 * The pay screens opened the way the app opens them (the widget's link into MainActivity, the page's
 * commands through WebViewBridge, the main page's card management), against the server stand-in; the pay
 * page's links are played through PayWebView's own WebViewClient.
 */
@RunWith(RobolectricTestRunner::class)
class PayFragmentTest {
    private lateinit var server: StandIn
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var page: SubWebFragment

    @Before
    fun setUp() {
        server = StandIn.start(0)
        StandInSetup.pointAppAt(context, server)
        StandInSetup.webViewPackage()
        AccountManager.getInstance(context).putString("CUST_ID2", "C1")
        AccountManager.getInstance(context).putBoolean("pk_is_emart_pay_first_exec_v1", false)
        // MainActivity stops after its root check on this machine: the main page goes in its container
        // the way MainActivity.navigateTo does
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        page = SubWebFragment().also {
            it.arguments = Bundle().apply { putString("url", server.baseUrl() + "/main.do") }
            activity.addFragment(it, "page")
        }
        idle()
    }

    @After
    fun tearDown() {
        server.stop()
        ServerConfig.reset(context)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("not reached")
    }

    private fun top(): Fragment? = activity.supportFragmentManager.findFragmentById(activity.getContainerId())

    /** A tap a second after the last one (the screens' click listeners drop taps within half a second of real time). */
    private fun tap(view: View) {
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(view.performClick())
        idle()
    }

    /** The widget's link as PathActivity hands it to MainActivity. */
    private fun openPayFromWidget(): PayFragment {
        controller.newIntent(Intent().putExtra("command", "open_widget_emart_pay").putExtra("uri", "emart-today://open_widget_emart_pay"))
        idleUntil { top() is PayFragment }
        return top() as PayFragment
    }

    private fun requests(): Map<*, *> = server.state["pay.requests"] as Map<*, *>

    /** The links of the pay page the screen was sent to, as the pay host serves it. */
    private fun pageLinks(tokenJson: String?, pgType: PgType): Map<String, String> {
        val token = Gson().fromJson(tokenJson, PayTokenResponse::class.java)
        val html = (URL(token.getRequestUrl(pgType.defaultWebUrl())).openConnection() as HttpsURLConnection)
            .inputStream.bufferedReader().readText()
        return Regex("id=\"(\\w+)\" href=\"([^\"]+)\"").findAll(html)
            .associate { it.groupValues[1] to it.groupValues[2].replace("&amp;", "&") }
    }

    private fun follow(payWebView: PayWebView, link: String) {
        val webView = payWebView.getWebView()!!
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, link))
        idle()
    }

    private fun payPage(pay: PayFragment) = pageLinks(pay.requireArguments().getString("extra_emart_pay_token_response"), PgType.SSGPay)

    @Test
    fun widgetLinkOpensThePayBarcodeWithOptionsRefreshAndResult() {
        server.state["pay.pgType"] = "SSGPAY"
        server.state["pay.card"] = arrayOf("9410000011112222", "Member card")
        val pay = openPayFromWidget()
        idleUntil { pay.binding.payType == PayType.PgWeb }
        assertEquals(View.VISIBLE, pay.binding.webView.visibility)

        // the page hands over the request: the barcode, made by the pay host for it
        follow(pay.binding.webView, payPage(pay).getValue("barcode"))
        idleUntil { pay.binding.payType == PayType.Barcode }
        val barcode = pay.binding.barcodeBinding
        assertNotNull(barcode.payBarcodeData!!.barcodeNo)
        assertNotNull(barcode.infoImage.drawable)
        assertEquals("Member card", barcode.barcodeText.text.toString())
        assertEquals("9410-****-****-2222", barcode.statusText.text.toString())

        // a pay option is switched at the pay host
        assertEquals("N", barcode.payBarcodeData!!.useCoupon)
        tap(barcode.backButton)
        idleUntil { barcode.payBarcodeData!!.useCoupon == "Y" }
        assertTrue(requests().values.any { (it as Map<*, *>)["options"].toString().contains("\"useCouponYN\":\"Y\"") })

        // closing before the payment offers the pay host's exit banners
        tap(pay.binding.buttonPlay)
        val exit = ShadowDialog.getLatestDialog()
        assertTrue(exit is PaymentPopupDialog && exit.isShowing)
        exit.dismiss()

        // the barcode runs out; its refresh asks for a new request and opens its page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertTrue(barcode.isExpired)
        assertEquals(View.VISIBLE, barcode.includedFooter.root.visibility)
        tap(barcode.includedFooter.backButton)
        idleUntil { requests().size == 2 && pay.binding.payType == PayType.PgWeb }

        // the paid result
        follow(pay.binding.webView, "emart-today://payment/result/barcode?rst=200&jornalGbn=E")
        assertEquals(PayType.Success, pay.binding.payType)
        assertEquals(View.VISIBLE, pay.binding.successBinding.root.visibility)
    }

    @Test
    fun firstRunTutorialThenThePayServiceChooser() {
        // the first run shows the tutorial; the member has chosen no pay service yet
        AccountManager.getInstance(context).putBoolean("pk_is_emart_pay_first_exec_v1", true)
        val pay = openPayFromWidget()
        idle()
        assertEquals(PayType.Tutorial, pay.binding.payType)

        // its pages turn by themselves; the last one's button goes on to the payment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        val start = pay.binding.tutorialBinding.skipButton
        assertEquals(context.getString(R.string.pay_tutorial_start), start.text.toString())
        tap(start)
        idleUntil { top() is PayServiceTypeFragment }
        assertTrue(!AccountManager.getInstance(context).getBoolean("pk_is_emart_pay_first_exec_v1", true))

        val chooser = top() as PayServiceTypeFragment
        tap(chooser.binding.imageStart)
        tap(chooser.binding.titleText)
        idleUntil { server.state["pay.pgType"] == "SMILEPAY" && top() !is PayServiceTypeFragment }
    }

    @Test
    fun tradersBarcodeShowsTheMembershipGrade() {
        server.state["pay.pgType"] = "SSGPAY"
        AccountManager.getInstance(context).putString("pk_curr_store_type", "T")
        val pay = openPayFromWidget()
        idleUntil { pay.binding.payType == PayType.PgWeb }

        follow(pay.binding.webView, payPage(pay).getValue("barcode"))
        idleUntil { pay.binding.payType == PayType.Barcode }
        val grade = pay.binding.barcodeBinding.feeText
        assertEquals(context.getString(R.string.premiumGradeName), grade.text.toString())
        assertEquals(context.getColor(R.color.premium), grade.currentTextColor)
    }

    @Test
    fun cancelledPaymentShowsTheFailScreenAndRetryFailsWithoutLogin() {
        server.state["pay.pgType"] = "SSGPAY"
        val pay = openPayFromWidget()
        idleUntil { pay.binding.payType == PayType.PgWeb }

        follow(pay.binding.webView, payPage(pay).getValue("cancelled"))
        assertEquals(PayType.Fail, pay.binding.payType)
        assertEquals(PaymentError.PaymentCanceled, pay.binding.failBinding.emoticonState)

        // the retry's new pay token is refused: the screen stays and says so
        server.state["pay.loggedIn"] = false
        tap(pay.binding.failBinding.viewBottom)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(context.getString(R.string.common_temporary_error), ShadowToast.getTextOfLatestToast())
        assertEquals(PayType.Fail, pay.binding.payType)
        assertEquals(1, requests().size)
    }

    @Test
    fun errorPageLoadsAndAFailedPageShowsTheFailScreen() {
        server.state["pay.pgType"] = "SSGPAY"
        val pay = openPayFromWidget()
        idleUntil { pay.binding.payType == PayType.PgWeb }
        val webView = pay.binding.webView.getWebView()!!

        val error = payPage(pay).getValue("error")
        follow(pay.binding.webView, error)
        assertEquals(error, shadowOf(webView).lastLoadedUrl)
        assertEquals(PayType.PgWeb, pay.binding.payType)

        // the web engine reports the main page failed
        val request = object : android.webkit.WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse(error)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(webView).webViewClient.onReceivedError(webView, request, null)
        assertEquals(PayType.Fail, pay.binding.payType)
        assertEquals(PaymentError.TemporaryError, pay.binding.failBinding.emoticonState)
    }

    @Test
    fun tokenErrorOfThePayHostIsShownBeforeThePayScreen() {
        server.state["pay.pgType"] = "SSGPAY"
        server.state["pay.tokenError"] = "4801"
        controller.newIntent(Intent().putExtra("command", "open_widget_emart_pay").putExtra("uri", "emart-today://open_widget_emart_pay"))
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(top() === page)
    }

    @Test
    fun cardManagementLoadsTheCardPageAndRenewsItsToken() {
        server.state["pay.pgType"] = "SSGPAY"
        page.requestManageCard(PgType.SSGPay)
        idleUntil { top() is PayManageCardFragment }
        val card = top() as PayManageCardFragment
        idle()
        assertEquals(View.VISIBLE, card.binding.webView.visibility)
        val links = pageLinks(card.requireArguments().getString("extra_emart_pay_token_response"), PgType.SSGPay)
        assertEquals("card", (requests().values.single() as Map<*, *>)["page"])

        // the joined member's card page asks for a new card token
        follow(card.binding.webView, links.getValue("join"))
        // its answer taken (the loading overlay of the request is gone), not only the request at the server
        idleUntil { requests().size == 2 && (BaseFragment::class.java.getDeclaredField("contentLayout")
            .apply { isAccessible = true }.get(card) as View).visibility == View.GONE }
        assertEquals(View.VISIBLE, card.binding.webView.visibility)

        // a refused join shows the fail view in place of the page
        follow(card.binding.webView, links.getValue("joinFail"))
        assertEquals(View.INVISIBLE, card.binding.webView.visibility)
        assertEquals(View.VISIBLE, card.binding.failView.root.visibility)
    }

    @Test
    fun payWithoutAPayServiceAsksForItAndOpensThePayScreen() {
        // the page's pay command; the member has chosen no pay service yet
        val webView = page.webView!!.webView
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "emart-today://launch_pay"))
        idleUntil { top() is PayServiceTypeFragment }
        val chooser = top() as PayServiceTypeFragment
        assertTrue(chooser.binding.imageOverlay.isSelected)

        tap(chooser.binding.imageCenter)
        tap(chooser.binding.imageEnd)
        tap(chooser.binding.titleText)
        idleUntil { top() is PayFragment }
        assertEquals("SSGPAY", server.state["pay.pgType"])
        val pay = top() as PayFragment
        idleUntil { pay.binding.payType == PayType.PgWeb }
    }
}
