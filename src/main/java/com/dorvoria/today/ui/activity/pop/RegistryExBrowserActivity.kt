/*
 * Loads the page named by the "url" extra into a web view and closes itself when the page sends
 * the custom url "close_self_popup". If that request carries "res" equal to Y in any case, it
 * first sets RESULT_OK. Otherwise the caller gets the default result. A missing extras bundle or
 * an empty url finishes the activity at once.
 */
package com.dorvoria.today.ui.activity.pop

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import base.BaseBindingActivity
import com.dorvoria.today.R
import app.databinding.ExBrowserBinding
import web.WebEventListener

class RegistryExBrowserActivity : BaseBindingActivity<ExBrowserBinding>() {

    override fun inflateBinding(layoutInflater: LayoutInflater): ExBrowserBinding {
        return ExBrowserBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val bundle = intent.extras
        if (bundle == null) {
            finish()
            return
        }

        val url = bundle.getString("url")
        if (url == null || url.isEmpty()) {
            finish()
            return
        }

        // The web view's background is set to the transparent color so the activity behind it
        // shows through. The ?. skips this when the inner view is null.
        binding.webView.webView?.setBackgroundColor(ContextCompat.getColor(activityContext, R.color.transparent))
        binding.webView.loadPage(url)

        binding.webView.setOnEventListener(object : WebEventListener {
            override fun onCustomUrl(url: String?, uri: Uri?) {
                // The page asks to close the popup; res=Y reports success to the caller.
                if ("close_self_popup" == url) {
                    val pass = uri?.getQueryParameter("res")
                    if (pass != null && pass.equals("Y", ignoreCase = true)) {
                        setResult(RESULT_OK)
                    }
                    finish()
                }
            }
        })
    }
}
