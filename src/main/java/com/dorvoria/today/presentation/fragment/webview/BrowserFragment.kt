/*
 * Full-screen web view that loads the url argument with headers and shows loading while a page is
 * in progress. initViews reads url, support_zoom and for_registry: for_registry first clears order
 * cookies, support_zoom turns on zoom controls, and an empty url puts the view into its error
 * state instead of loading anything. The create methods hand the base WebViewFragment the bound
 * web view and root layout, and attachContent adds contentLayout to that root at full size.
 */
package com.dorvoria.today.presentation.fragment.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ads.CookieStore
import app.databinding.WebViewBinding
import web.WebEventListener
import com.dorvoria.today.presentation.component.webview.BaseWebView

/**
 * Browser 웹뷰.
 */
class BrowserFragment : WebViewFragment<WebViewBinding>() {

    /**
     * Both flags are read from arguments in initViews and default to false when absent.
     */
    private var supportZoom = false
    private var forRegistry = false

    /** for_registry 진입 시 쿠키 초기화(ORDID, TID) */
    private fun clearOrderCookies() {
        // The raw cookie string is split on spaces, trailing empty pieces are dropped, and each
        // remaining piece is checked for the two cookie names.
        val rawCookie = CookieStore.getInstance().getRawCookie(".shop.example")
        if (rawCookie.isNotEmpty()) {
            val cookies: Array<String?> =
                rawCookie.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            for (item in cookies) {
                // Each match writes the cookie back with an empty value, so a name found in
                // several pieces is reset once per piece.
                if (item?.contains("ORDID=") == true) {
                    CookieStore.getInstance().setCookie(".shop.example", "ORDID=")
                }
                if (item?.contains("TID=") == true) {
                    CookieStore.getInstance().setCookie(".shop.example", "TID=")
                }
            }
        }
    }

    override fun initViews(bundle: Bundle?) {
        super.initViews(bundle)

        val url = arguments?.getString("url") ?: ""
        supportZoom = arguments?.getBoolean("support_zoom", false) ?: false
        forRegistry = arguments?.getBoolean("for_registry", false) ?: false

        // Cookies are cleared before the page load below, so the first request goes out without
        // them.
        if(forRegistry) {
            clearOrderCookies()
        }
        if(supportZoom) {
            binding.webView.enableZoomControls()
        }

        binding.webView.setOnEventListener(object : WebEventListener {
            override fun onPageStarted() {
                showLoading()
            }
            override fun onPageFinished() {
                hideLoading()
            }
        })

        if(url.isNotEmpty()) {
            binding.webView.loadUrlWithHeaders(url)
        } else {
            binding.webView.setErrorState(true)
        }
    }

    override fun createWebView(): BaseWebView {
        return binding.webView
    }

    /* Content support */

    override fun createContainerView(): RelativeLayout {
        return binding.root
    }

    override fun createBinding(layoutInflater: LayoutInflater): WebViewBinding {
        return WebViewBinding.inflate(layoutInflater)
    }

    override fun attachContent() {
        contentLayout?.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        binding.root.addView(contentLayout)
    }
}
