/*
 * Lets the user pick one of two payment gateway types and saves the choice to the server. Each
 * option has two clickable views sharing one listener. imageOverlay and imageCenter carry the
 * selected state shown on screen. Tapping titleText posts selectedPgType through PayServiceApi,
 * and ServiceRequestCallback handles the result. The dim overlay is shown after initViews and
 * hidden in onDetach.
 */
package com.dorvoria.today.presentation.fragment.pay

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvoria.today.data.model.pay.PayServiceTypeRequest
import com.dorvoria.today.data.remote.api.PayServiceApi
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import app.config.PgType
import app.databinding.LayoutCardBinding
import app.ads.FragmentDimOverlay
import app.ui.DebouncedClickListener
import ui.PayServiceCallback

class PayServiceTypeFragment : BaseFragment<LayoutCardBinding>() {

    /**
     * Set by the caller. ServiceRequestCallback notifies it after a successful save.
     */
    var callback: PayServiceCallback? = null
    private val payHelper = FragmentDimOverlay()
    /**
     * The caller may set this before initViews to preselect an option. Any value other than
     * PgType.SSGPay highlights imageCenter.
     */
    var selectedPgType: PgType = PgType.SSGPay

    override fun initViews(savedInstanceState: Bundle?) {
        // Posting delays the overlay until the current main-thread message finishes, so it appears
        // after the views are set up.
        Handler(Looper.getMainLooper()).post {
            payHelper.show(activity)
        }
        binding.actionButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                popFragment()
            }
        })
        val defaultType = selectedPgType
        if (defaultType == PgType.SSGPay) {
            binding.imageOverlay.isSelected = true
        }
        else {
            binding.imageCenter.isSelected = true
        }

        val ssgClickListener = object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                binding.imageOverlay.isSelected = true
                binding.imageCenter.isSelected = false
                selectedPgType = PgType.SSGPay
            }
        }
        // imageOverlay and imageEnd both select PgType.SSGPay.
        binding.imageOverlay.setOnClickListener(ssgClickListener)
        binding.imageEnd.setOnClickListener(ssgClickListener)

        val smilePayClickListener = object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                binding.imageOverlay.isSelected = false
                binding.imageCenter.isSelected = true
                selectedPgType = PgType.SmilePay
            }
        }
        // imageCenter and imageStart both select PgType.SmilePay.
        binding.imageCenter.setOnClickListener(smilePayClickListener)
        binding.imageStart.setOnClickListener(smilePayClickListener)

        binding.titleText.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                showLoading()
                val payServiceApi = PayServiceApi(baseContext)
                // Sends the current selection as its toString value. The loading indicator stays
                // until the callback hides it.
                payServiceApi.postPayServiceType(
                    PayServiceTypeRequest(selectedPgType.toString()),
                    ServiceRequestCallback(this@PayServiceTypeFragment),
                )
            }
        })
    }

    override fun attachContent() {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentLayout?.layoutParams = params
        binding.root.addView(contentLayout)
    }

    override fun createBinding(layoutInflater: LayoutInflater): LayoutCardBinding {
        return LayoutCardBinding.inflate(layoutInflater)
    }

    override fun onDetach() {
        super.onDetach()
        // Removes the dim overlay shown in initViews.
        payHelper.hide()
    }
}
