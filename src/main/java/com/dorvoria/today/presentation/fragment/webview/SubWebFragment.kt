/*
 * Plain web screen that loads the url argument with headers when it is present and non-empty, and
 * enables zoom controls in every case. Its listener toggles the loading indicator on page start
 * and finish, and the create methods give the base fragment the bound web view and root layout.
 */
package com.dorvoria.today.presentation.fragment.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.databinding.WebViewScreenBinding
import web.WebEventListener
import com.dorvoria.today.presentation.component.webview.BaseWebView

/*
webview 패키지의 SubWebFragment.
 */
class SubWebFragment : WebViewFragment<WebViewScreenBinding>() {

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

        arguments?.getString("url")?.let {
            if(it.isNotEmpty()) {
                binding.webView.loadUrlWithHeaders(it)
            }
        }

        // Zoom is enabled even when no url was loaded, and a missing url sets no error state.
        binding.webView.enableZoomControls()
    }

    override fun createWebView(): BaseWebView {
        return binding.webView
    }

    /* Content support */

    override fun createContainerView(): RelativeLayout {
        return binding.root
    }

    override fun createBinding(layoutInflater: LayoutInflater): WebViewScreenBinding {
        return WebViewScreenBinding.inflate(layoutInflater)
    }

    override fun attachContent() {
        val cLayout = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        contentLayout?.layoutParams = cLayout
        binding.root.addView(contentLayout)

    }
}
