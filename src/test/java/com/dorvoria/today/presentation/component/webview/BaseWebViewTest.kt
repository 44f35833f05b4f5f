/*
 * Tests BaseWebView without a server: it builds the view on a plain Activity and reads back what
 * Robolectric's shadow web view recorded for a load. Links go straight into the view's own
 * WebViewClient through follow(), whose result tells whether the view handled the link itself. A
 * dynamic Proxy implements SchemeListener and logs each call into calls, so tests compare exact
 * method names and arguments.
 */
package com.dorvoria.today.presentation.component.webview

import android.app.Activity
import android.net.Uri
import android.webkit.CookieManager
import app.ads.AccountManager
import app.ads.ServerConfig
import app.scheme.SchemeListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import web.WebEventListener
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class BaseWebViewTest {
    /**
     * Built per test instance, so each test gets its own Activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    /** Records each listener call as "name(arg,arg)". */
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SchemeListener::class.java)) { _, m, args ->
        calls.add(m.name + "(" + (args ?: emptyArray()).joinToString(",") + ")"); null
    } as SchemeListener

    /**
     * True means the client consumed the URL; false means the web view should load it itself.
     */
    private fun follow(view: BaseWebView, url: String): Boolean =
        shadowOf(view.webView).webViewClient.shouldOverrideUrlLoading(view.webView, url)

    @Test
    fun loadsPageWithTheAppsCookiesHeadersAndUserAgent() {
        AccountManager.getInstance(activity).putString("DEVICE_UUID", "uuid-1")
        CookieManager.getInstance().setCookie("https://app.shop.example", "a_login=Y")
        // With the DEV server and the user-agent switch on, the user agent must end in the dev
        // suffix.
        ServerConfig.setWebServer(activity, "DEV", "https://app.shop.example")
        ServerConfig.setUseUserAgent(activity, true)
        val view = BaseWebView(activity)
        view.loadUrlWithHeaders("https://app.shop.example/main.do")

        val shadow = shadowOf(view.webView)
        assertEquals("https://app.shop.example/main.do", shadow.lastLoadedUrl)
        // The device UUID stored in AccountManager is sent as a request header.
        assertEquals("uuid-1", shadow.lastAdditionalHttpHeaders["emart-deviceuuid"])
        // The cookie header is taken from CookieManager's cookies for the host.
        assertTrue(shadow.lastAdditionalHttpHeaders["cookie"]!!.contains("a_login=Y"))
        assertTrue(view.webView.settings.userAgentString.endsWith("emart-dev"))
    }

    @Test
    fun pageLinkReachesTheSchemeListener() {
        val view = BaseWebView(activity)
        view.setOnSchemeListener(listener)
        // The query gives login's arguments in order: callback, cid, enCid, autoLoginYn; retUrl is
        // decoded and kept, so %2Fmy becomes /my.
        assertTrue(follow(view, "emart-today://login?callback=done&cid=C1&enCid=E1&autoLoginYn=Y&retUrl=%2Fmy"))
        assertEquals(listOf("login(done,C1,E1,Y)"), calls)
        assertEquals("/my", view.getRetUrl())
        // An ordinary https link is not consumed.
        assertFalse(follow(view, "https://app.shop.example/next.do"))
    }

    @Test
    fun unknownCommandGoesToTheEventListenerAndMalformedLinksAreDropped() {
        val view = BaseWebView(activity)
        view.setOnSchemeListener(listener)
        val custom = mutableListOf<String?>()
        view.setOnEventListener(object : WebEventListener {
            override fun onCustomUrl(url: String?, uri: Uri?) { custom.add(url) }
        })
        assertTrue(follow(view, "emart-today://close_self_popup?res=Y"))
        assertTrue(follow(view, "emart-today://"))
        assertTrue(follow(view, "emart-today://open_plugin?callCode=abc"))
        // Only the unknown command reaches the event listener, as its command name without the
        // query; the empty link and open_plugin are consumed and reach neither listener.
        assertEquals(listOf("close_self_popup"), custom)
        assertTrue(calls.isEmpty())
    }
}
