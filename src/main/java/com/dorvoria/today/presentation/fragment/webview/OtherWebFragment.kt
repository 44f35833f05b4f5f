/*
 * Web page with a close button whose title comes from the title argument or, when that is absent,
 * from the page's own title events. initViews registers the event listener, then loads a non-empty
 * url with headers and zoom controls, or puts the web view into its error state when the url or
 * the whole arguments bundle is missing. Once set from arguments, the title field blocks every
 * later page title update. attachContent adds contentLayout over the root at full size.
 */
package com.dorvoria.today.presentation.fragment.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.WebBannerBinding
import web.WebEventListener
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.presentation.component.webview.BaseWebView
import logging.TreeLogger

/*
webview 패키지의 OtherWebFragment.
 */
class OtherWebFragment : WebViewFragment<WebBannerBinding>() {

    /**
     * Non-null only when the title argument was non-empty.
     */
    private var title: String? = null

    private val webEventListener = object : WebEventListener {
        override fun onPageStarted() {
            showLoading()
        }

        override fun onPageFinished() {
            hideLoading()
        }

        override fun onTitleChanged(value: String?) {
            value?.let {
                // Page titles are ignored whenever an argument title was set.
                if (title.isNullOrEmpty()) {
                    try {
                        TreeLogger.log("in OtherWebFragment, onTitleChanged : $value")
                        // While the web view reports an error, the title is cleared instead of
                        // showing the error page's title.
                        if (binding.webView.error) {
                            binding.titleText.text = ""
                        } else {
                            // Title에 공백 문자만 있는 경우도 처리
                            val trimmedText = value.trim { it <= ' ' }
                            if (trimmedText.isNotEmpty()) {
                                val lowerTitle = value.lowercase()
                                // Titles starting with http in any letter case, such as a bare
                                // address, are not shown.
                                if (!lowerTitle.startsWith("http")) {
                                    binding.titleText.text = value
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception while setting the title is logged as non-fatal and
                        // otherwise ignored.
                        AppHelper.logNonFatal(e)
                    }
                }
            }
        }
    }

    override fun initViews(bundle: Bundle?) {
        super.initViews(bundle)

        binding.webView.setOnEventListener(webEventListener)

        binding.closeButton.setOnClickListener {
            popFragment()
        }

        arguments?.let {
            val url= it.getString("url")

            if (url.isNullOrEmpty()) {
                binding.webView.setErrorState(true)
            } else {
                binding.webView.loadUrlWithHeaders(url)
                binding.webView.enableZoomControls()
            }

            val eTitle = it.getString("title")
            if (!eTitle.isNullOrEmpty()) {
                title = eTitle
                binding.titleText.text = eTitle
            }
        } ?: run {
            binding.webView.setErrorState(true)
        }
    }

    override fun createWebView(): BaseWebView {
        return binding.webView
    }

    /* Content support */

    override fun createContainerView(): ConstraintLayout {
        return binding.root
    }

    override fun createBinding(layoutInflater: LayoutInflater): WebBannerBinding {
        return WebBannerBinding.inflate(layoutInflater)
    }

    override fun attachContent() {
        contentLayout?.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        binding.root.addView(contentLayout)
    }
}
