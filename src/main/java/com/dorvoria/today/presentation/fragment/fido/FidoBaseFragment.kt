/*
 * Shared base for the FIDO screens. It shows a dim overlay while a screen is attached, stretches
 * the screen's content to fill the root view, and swaps the current screen for the self-auth web
 * screen. Subclasses call super.initViews first. The FidoCallback set here fires only when that
 * web screen reports completion.
 */
package com.dorvoria.today.presentation.fragment.fido

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.ads.FragmentDimOverlay
import ui.FidoCallback
import androidx.viewbinding.ViewBinding
import com.dorvoria.today.presentation.fragment.common.BaseFragment

abstract class FidoBaseFragment<T : ViewBinding> : BaseFragment<T>() {

    private val authHelper: FragmentDimOverlay = FragmentDimOverlay()

    private var callback: FidoCallback? = null

    override fun initViews(savedInstanceState: Bundle?) {
       // Posted to the main looper, so the overlay is shown in a later message after initViews
       // returns; onDetach hides it again.
       Handler(Looper.getMainLooper()).post { authHelper.show(activity) }
    }

    override fun attachContent() {
        val presentationLayoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // Match-parent on both axes makes the content fill the root it is added to below.
        contentLayout?.layoutParams = presentationLayoutParams

        val root = binding.root as ViewGroup
        root.apply {
            addView(contentLayout)
        }
    }

    fun startSelfAuth(service: String) {
        // This screen is popped first, and the self-auth screen is then shown in its place.
        popFragment()

        val fragment = FidoSelfAuthFragment(service)
        // The callback field is read when completion arrives, not when this lambda is made, so a
        // callback set after this call is still the one told; if it is null, nothing is told.
        fragment.setCallback {
            callback?.onFinished()
        }
        showFragment(fragment)
    }

    fun setCallback(callback: FidoCallback?) {
        this.callback = callback
    }

    override fun onDetach() {
        super.onDetach()
        authHelper.hide()
    }
}
