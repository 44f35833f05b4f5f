/*
 * Hosts a web page inside the generic WebViewFragment, which takes its WebView and container from
 * the WebViewScreenBinding built in createBinding. initViews runs the page flow: it hooks page
 * start and finish to the loading indicator, opens the "url" argument, then waits for "state"
 * results that carry a new "link". attachContent then stretches the shared contentLayout over the
 * binding root.
 */
package com.dorvoria.today.presentation.fragment.farm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.databinding.WebViewScreenBinding
import com.dorvoria.today.presentation.component.webview.BaseWebView
import com.dorvoria.today.presentation.fragment.webview.WebViewFragment
import web.WebEventListener

/**
 * The farm mission page (built as OtherWebFragment is): loads its "url" argument, and the link the
 * main screen hands on (MainActivity.moveToFarm / its "state" result) when it comes back on top.
 */
class FarmWebFragment : WebViewFragment<WebViewScreenBinding>() {

    /**
     * Each page load shows the loading indicator at its start and hides it at its finish, so
     * redirects can toggle it several times.
     */
    private val webEventListener = object : WebEventListener {
        override fun onPageStarted() {
            showLoading()
        }

        override fun onPageFinished() {
            hideLoading()
        }
    }

    override fun initViews(bundle: Bundle?) {
        super.initViews(bundle)

        binding.webView.setOnEventListener(webEventListener)

        // A missing or empty "url" loads nothing, so the WebView stays blank until a "state"
        // result supplies a link.
        arguments?.getString("url")?.let {
            if (it.isNotEmpty()) {
                binding.webView.loadUrlWithHeaders(it)
            }
        }

        // Because the listener is tied to viewLifecycleOwner, results reach it only while the view
        // is started, and it is removed when the view is destroyed. Results must be set on this
        // fragment's childFragmentManager.
        childFragmentManager.setFragmentResultListener("state", viewLifecycleOwner) { _, result ->
            val link = result.getString("link")
            // Both a missing and an empty "link" are ignored, so the current page stays.
            if (!link.isNullOrEmpty()) {
                binding.webView.loadUrlWithHeaders(link)
            }
        }
    }

    override fun createWebView(): BaseWebView {
        return binding.webView
    }

    override fun createContainerView(): RelativeLayout {
        return binding.root
    }

    override fun createBinding(layoutInflater: LayoutInflater): WebViewScreenBinding {
        return WebViewScreenBinding.inflate(layoutInflater)
    }

    override fun attachContent() {
        // Full-size params make contentLayout cover the whole root layout before it is added.
        contentLayout?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.root.addView(contentLayout)
    }
}
