/*
 * Web page under a toolbar: a non-empty url argument is loaded with headers, and the title
 * argument is shown in the app bar, which is hidden when no title is given. The back button
 * detaches the web view's scheme callback and then pops the fragment manager's back stack. Page
 * start and finish events toggle the loading indicator, and attachContent adds contentLayout over
 * the whole root.
 */
package com.dorvoria.today.presentation.fragment.webview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.databinding.ToolbarWebBinding
import web.WebEventListener
import com.dorvoria.today.presentation.component.webview.BaseWebView

/**
 * webview 패키지의 NestedWebFragment.
 */
class NestedWebFragment: WebViewFragment<ToolbarWebBinding>() {

    override fun initViews(bundle: Bundle?) {
        super.initViews(bundle)

        val url = arguments?.getString("url") ?: ""
        val title = arguments?.getString("title") ?: ""

        // An empty url loads nothing and, unlike BrowserFragment, sets no error state.
        if(url.isNotEmpty()) {
            binding.webView.loadUrlWithHeaders(url)
        }
        if(title.isEmpty()) {
            binding.appBar.visibility = View.GONE
        } else {
            binding.titleText.text = title
        }

        binding.backButton.setOnClickListener {
            // The back button clears the scheme callback and pops this fragment.
            webView?.schemeListener?.setCallback(null)
            parentFragmentManager.popBackStack()
        }

        binding.webView.setOnEventListener(object : WebEventListener {
            override fun onPageStarted() {
                showLoading()
            }
            override fun onPageFinished() {
                hideLoading()
            }
        })
    }

    override fun createWebView(): BaseWebView {
        return binding.webView
    }

    /* Content support */

    override fun createContainerView(): CoordinatorLayout {
        return binding.root
    }

    override fun createBinding(layoutInflater: LayoutInflater): ToolbarWebBinding {
        return ToolbarWebBinding.inflate(layoutInflater)
    }

    override fun attachContent() {
        contentLayout?.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        binding.root.addView(contentLayout)
    }
}
