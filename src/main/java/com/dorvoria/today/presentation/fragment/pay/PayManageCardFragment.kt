/*
 * Shows a card-management payment page for one payment gateway type in a WebView, using a token
 * response. initViews reads the token JSON and two integer codes from arguments, picks payPgType
 * and emartPayWebUrl, and loads the page. Callbacks from the page (PayCallback) reset
 * emartPayWebUrl and call requestManageCardToken. That request passes a fresh token to
 * handleTokenResponse, which either shows the gateway's error dialog or loads the page again. Load
 * errors and timeouts switch the binding to its fail view, whose middle area retries the token
 * request.
 */
package com.dorvoria.today.presentation.fragment.pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import callback.PayCallback
import app.pg.PayCardUrlListener
import com.dorvoria.today.data.model.pay.PayTokenResponse
import com.dorvoria.today.data.remote.api.PayApi
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import com.google.gson.Gson
import app.config.PgType
import app.config.PgType.EmartPayWebUrl
import app.databinding.PayWebBinding
import logging.TreeLogger
import app.payment.PayType
import app.payment.PaymentError
import com.dorvoria.today.R
import app.ui.DebouncedClickListener

class PayManageCardFragment : BaseFragment<PayWebBinding>(), PayCallback {

    /**
     * Both are set in initViews. emartPayWebUrl is shared state: each load uses its current value,
     * so callbacks must reassign it before requesting a token.
     */
    private lateinit var payPgType: PgType
    private lateinit var emartPayWebUrl: EmartPayWebUrl



    /**
     * Fetches a new token for payPgType. Success goes on to handleTokenResponse. Failure and login
     * errors only show a toast and leave the current screen as it is.
     */
    private fun requestManageCardToken() {
        showLoading()
        val payApi = PayApi(baseContext)
        payApi.requestPayToken(payPgType, object : PayApi.PayTokenCallback {

            override fun onSuccess(tokenResponse: PayTokenResponse) {
                hideLoading()
                handleTokenResponse(tokenResponse)
            }

            override fun onFail(error: String?) {
                hideLoading()
                Toast.makeText(baseContext, R.string.paymentErrorOccurred, Toast.LENGTH_SHORT).show()
                TreeLogger.error("requestManageCardToken api call fail: $error")
            }

            override fun onLoginError() {
                hideLoading()
                Toast.makeText(baseContext, R.string.paymentErrorOccurred, Toast.LENGTH_SHORT).show()
                TreeLogger.error("requestPaymentToken api call fail: login error")
            }
        })
    }

    private fun loadPaymentPage(requestUrl: String, url: String) {
        // An empty request URL switches to the fail view instead of loading.
        if (requestUrl.isEmpty()) {
            onError(null)
            return
        }
        binding.setPayState(PayType.PgWeb)
        // PgType.SmilePay opens requestUrl directly. Any other type posts the query string to
        // requestUrl.
        if (payPgType == PgType.SmilePay) {
            binding.webView.loadUrl(requestUrl)
        }
        else {
            binding.webView.postToUrl(requestUrl, url)
        }
    }

    private fun handleTokenResponse(tokenResponse: PayTokenResponse) {
        val apiError = tokenResponse.pgError
        val errorMessage = tokenResponse.pgErrorMessage
        // A non-null pgError shows a dialog whose buttons choose the next page: retry URL, close
        // URL, or leaving the screen.
        if (apiError != null) {
            val errorDialog =
                apiError.buildErrorDialog(
                    baseContext,
                    errorMessage,
                    false,
                    object : PayCardUrlListener {
                        override fun onProceed() {
                            emartPayWebUrl = payPgType.retryWebUrl()
                            val paramString = emartPayWebUrl.toQueryString(tokenResponse)
                            paramString?.let {
                                TreeLogger.debug("web param: $paramString")
                                loadPaymentPage(tokenResponse.getRequestUrl(emartPayWebUrl), paramString)
                            }
                        }

                        override fun onFdsError() {
                            emartPayWebUrl = payPgType.closeWebUrl()
                            val paramString = emartPayWebUrl.toQueryString(tokenResponse)
                            paramString?.let {
                                TreeLogger.debug("web param: $paramString")
                                loadPaymentPage(tokenResponse.getRequestUrl(emartPayWebUrl), paramString)
                            }
                        }

                        override fun onDismiss() {
                            popFragment()
                        }
                    },
                )
            // The dialog builder's result may be null, and then nothing is shown.
            errorDialog?.show()
        } else {
            // Reuses whatever emartPayWebUrl the caller last set. A null query string loads
            // nothing, with loading already hidden.
            val paramString = emartPayWebUrl.toQueryString(tokenResponse)
            paramString?.let {
                TreeLogger.debug("web param: $paramString")
                loadPaymentPage(tokenResponse.getRequestUrl(emartPayWebUrl), paramString)
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val gson = Gson()
        // Gson returns null when the argument string is missing, and the !! below then throws, so
        // callers must supply this argument.
        val payTokenResponse =
            gson.fromJson(
                arguments?.getString("extra_emart_pay_token_response"),
                PayTokenResponse::class.java,
            )
        // Falls back to PgType.SSGPay and EmartPayWebUrl.SSGPayManageCard when the codes do not
        // resolve.
        payPgType =
            PgType.fromCodeOr(
                arguments?.getInt("extra_emart_pay_pg_type"),
                PgType.SSGPay,
            )
        emartPayWebUrl =
            EmartPayWebUrl.fromCodeOr(
                arguments?.getInt("extra_emart_pay_initial_web_url"),
                EmartPayWebUrl.SSGPayManageCard,
            )
        binding.setPayState(PayType.PgWeb)
        // The callback is registered before the first load so the page's events reach this
        // fragment.
        binding.webView.setPayCallbackListener(this)
        val url = emartPayWebUrl.toQueryString(payTokenResponse!!)
        url?.let {
            TreeLogger.debug("param string: $url")
            loadPaymentPage(payTokenResponse.getRequestUrl(emartPayWebUrl), url)
        }

        binding.closeButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                popFragment()
            }
        })
        binding.failView.viewMiddle.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Retry from the fail view requests a new token with the current emartPayWebUrl.
                requestManageCardToken()
            }
        })
    }

    override fun attachContent() {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        contentLayout?.layoutParams = params
        (binding.root as ViewGroup).addView(contentLayout)
    }

    override fun createBinding(layoutInflater: LayoutInflater): PayWebBinding {
        return PayWebBinding.inflate(layoutInflater)
    }

    override fun onOpenSsgPay() {
        // Restarts from the gateway's initial URL with a fresh token.
        emartPayWebUrl = payPgType.initialWebUrl()
        requestManageCardToken()
    }

    override fun onSuccess(statusCode: Int) {
        // Only status 200 restarts the flow. Any other status shows the fail view.
        if (statusCode == 200) {
            emartPayWebUrl = payPgType.initialWebUrl()
            requestManageCardToken()
        }
        else {
            onError(null)
        }
    }

    override fun onTimeout() {
        // A timeout and an error lead to the same fail state.
        binding.setPayState(PayType.Fail)
        binding.failView.setEmoticonState(PaymentError.TemporaryError)
    }

    override fun onError(error: String?) {
        binding.setPayState(PayType.Fail)
        binding.failView.setEmoticonState(PaymentError.TemporaryError)
    }
}
