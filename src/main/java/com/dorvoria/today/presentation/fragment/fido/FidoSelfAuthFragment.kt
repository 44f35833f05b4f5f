/*
 * A web screen that runs self-authentication. It loads the check URL into a web view and turns the
 * web view's callbacks into loading-indicator changes and pops. When the page reports completion,
 * the screen pops itself and then fires the FidoCallback given through setCallback. Closing,
 * whether from the page or through the confirmed close dialog, pops without firing it. The web
 * view is released when the view is destroyed.
 */
package com.dorvoria.today.presentation.fragment.fido

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import app.databinding.SelfAuthWebBinding
import app.network.ServerUrls
import ui.FidoCallback
import app.ui.support.DialogHelper
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import com.dorvoria.today.R
import callback.SelfAuthCallback

/**
 * Extends BaseFragment directly rather than FidoBaseFragment, so no dim overlay is shown behind
 * this screen.
 */
class FidoSelfAuthFragment(private val service: String = ""):BaseFragment<SelfAuthWebBinding>() {
    private var callback: FidoCallback? = null

    private val callbackListener = object : SelfAuthCallback {
        override fun onPageStarted(url: String?) {
            showLoading()
        }

        override fun onPageFinished(url: String?) {
            hideLoading()
        }

        // Close and completion both call onPageFinished(null) first, so the loading indicator is
        // hidden before the screen goes away.
        override fun onAppViewClose() {
            onPageFinished(null)
            popFragment()
        }

        override fun onSelfAuthComplete() {
            onPageFinished(null)
            popFragment()
            // The pop is requested before the callback runs, so the callback acts with this screen
            // already on its way out.
            callback?.onFinished()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        binding.webView.setSelfAuthCallback(callbackListener)
        // The tap only asks for confirmation; the screen is popped only if the dialog's action is
        // chosen.
        binding.closeButton.setOnClickListener {
            DialogHelper.showMessageWithAction(baseContext, getString(R.string.cancelSelfAuth)) { _, _ ->
                popFragment()
            }
        }
        // The callback is wired before the load, so the first page-start event already reaches
        // showLoading.
        binding.webView.loadUrlWithHeaders(ServerUrls.getCheckplusUrl())
    }

    override fun attachContent() {
        val presentationLayoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        contentLayout?.layoutParams = presentationLayoutParams

        val root = binding.root as ViewGroup
        root.apply {
            addView(contentLayout)
        }
    }

    override fun createBinding(inflater: LayoutInflater): SelfAuthWebBinding = SelfAuthWebBinding.inflate(inflater)

    fun closeAuth() {
        // Goes through the same confirmation dialog as tapping close instead of popping directly.
        binding.closeButton.performClick()
    }

    fun setCallback(callback: FidoCallback) {
        this.callback = callback
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.webView.releaseWebView()
        // hideLoading is repeated here in case the page was still loading when the view went away.
        hideLoading()
    }

}
