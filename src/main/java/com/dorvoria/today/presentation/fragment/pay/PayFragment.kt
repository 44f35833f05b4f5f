/*
 * Runs a payment screen that moves through PayType steps (Tutorial, PgWeb, Barcode, Success, Fail)
 * kept in binding.payType, which only setPayType assigns. The token response passed in the
 * arguments either starts the tutorial or goes through handleTokenResponse, which can run FIDO
 * authentication (checkFidoAuth, FidoAuthCallbackImpl, FidoAuthResultHandler) before
 * applyTokenResponse loads the payment web page. The web view reports back through the PayCallback
 * overrides. onBarcodeNumber fetches a time-limited barcode that BarcodeCountdownTimer counts
 * down, and onResult or onPaymentError end on the Success or Fail screen. Banners are fetched and
 * preloaded at start, and images that fail to load are left out of the closing popup.
 * onSaveInstanceState stores the current step as enum ordinals and plain values, and initViews
 * reads them back.
 */
package com.dorvoria.today.presentation.fragment.pay

import adapter.OnboardingAdapter
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import app.barcode.BarcodeBitmapFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorvoria.today.R
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.DateUtil
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.local.AppDatabase
import com.dorvoria.today.data.model.fido.FidoAuthRequest
import com.dorvoria.today.data.model.fido.FidoChangedRequest
import com.dorvoria.today.data.model.pay.PayBannerData
import com.dorvoria.today.data.model.pay.PayBarcodeData
import com.dorvoria.today.data.model.pay.PayOptionRequest
import com.dorvoria.today.data.model.pay.PayTokenResponse
import com.dorvoria.today.data.model.pay.PopupInfoData
import com.dorvoria.today.data.model.pay.getAllBannerList
import com.dorvoria.today.data.model.pay.getMallBannerList
import com.dorvoria.today.data.model.pay.isExistBannerToShow
import com.dorvoria.today.data.remote.api.BannerApi
import com.dorvoria.today.data.remote.api.FidoAuthService
import com.dorvoria.today.data.remote.api.PayApi
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import com.dorvoria.today.presentation.fragment.fido.FidoAuthFragment
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import com.dorvoria.today.presentation.fragment.webview.WebViewFragment
import com.google.gson.Gson
import app.network.ServerUrls
import security.crypto.AesIvEncryptor
import app.databinding.PayScreenBinding
import app.ui.support.AppDialogs
import app.ui.support.DialogHelper
import app.entity.BannerEntity
import app.error.AuthErrorException
import app.util.toYn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.fido.FidoAuthResultListener
import callback.PayCallback
import app.pg.PayCardUrlListener
import logging.Logger
import app.ads.AccountManager
import app.ads.ServerConfig
import app.ads.FidoManager
import app.ads.FragmentDimOverlay
import app.model.FidoResponse
import app.model.PaymentInfo
import auth.PreRequisiteData
import app.config.OnboardingPage
import app.config.PgType
import app.config.PgType.PayWebUrl
import app.dialog.PaymentPopupDialog
import app.payment.PayType
import app.payment.PaymentError
import app.payment.ResultStatus
import app.ui.DebouncedClickListener
import ui.PayServiceCallback
import java.security.InvalidParameterException
import kotlin.math.max

/**
 * The fragment is both the screen and the PayCallback that its own web view calls. Most nested
 * classes hold a reference to it and write its binding or fields directly, so they assume the view
 * still exists when their callbacks arrive.
 */
class PayFragment : BaseFragment<PayScreenBinding>(), PayCallback {

    /**
     * Argument keys are read only in initViews. The saved-state keys are written in
     * onSaveInstanceState and read in initViews. The two preference keys are shared through
     * AccountManager.
     */
    companion object {
        private const val EXTRA_EMART_PAY_TOKEN_RESPONSE = "extra_emart_pay_token_response"
        private const val EXTRA_EMART_PAY_FIDO_DATA = "extra_emart_pay_fido_data"
        private const val EXTRA_EMART_PAY_PG_TYPE = "extra_emart_pay_pg_type"
        private const val EXTRA_EMART_PAY_INITIAL_WEB_URL = "extra_emart_pay_initial_web_url"
        private const val EXTRA_EMART_PAY_USE_BIO_AUTH = "extra_emart_pay_use_bio_auth"

        private const val KEY_EMARTPAY_STEP = "key_emartpay_step"
        private const val KEY_EMARTPAY_PG_TYPE = "key_emartpay_pg_type"
        private const val KEY_EMARTPAY_URL_TYPE = "key_emartpay_url_type"
        private const val KEY_EMARTPAY_PAY_REQ_KEY = "key_emartpay_pay_req_key"
        private const val KEY_EMARTPAY_RECEIPT_URL = "key_emartpay_receipt_url"
        private const val KEY_EMARTPAY_USE_BIO = "key_emartpay_use_bio"
        private const val KEY_EMARTPAY_BARCODE_DATA = "key_emartpay_barcode_data"

        private const val KEY_BARCODE_REMAIN_MILLIS = "key_barcode_remain_millis"
        private const val KEY_BARCODE_STOPPED_MILLIS = "key_barcode_stopped_millis"

        private const val KEY_EMART_PAY_PAYMENT_SUCCESS = "key_emart_pay_payment_success"
        private const val KEY_EMART_PAY_PAYMENT_ERROR = "key_emart_pay_payment_error"

        private const val KEY_IS_EMART_PAY_FIRST_EXEC_V1 = "pk_is_emart_pay_first_exec_v1"
        private const val KEY_CURR_STORE_TYPE = "pk_curr_store_type"
    }

    /**
     * Time left on the barcode. BarcodeCountdownTimer.onTick updates it each second, and
     * onSaveInstanceState stores it. The 120000 default is saved only if no tick has happened yet.
     */
    private var remainMillis: Long = 120000L

    /**
     * Holds the running barcode timer so that a new barcode, a reset, a result or a detach can
     * cancel it before another one starts.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Assigned on both initViews branches before anything reads it. Reading it before initViews
     * runs throws, because it is lateinit.
     */
    private lateinit var payPgType: PgType
    /**
     * Chooses which request URL and parameters applyTokenResponse uses. handleTokenResponse resets
     * it to the PgType default, or to the alternate URL after an FDS error.
     */
    private lateinit var payWebUrl: PayWebUrl

    /**
     * Pixel width passed to the barcode bitmap. It is computed once in initViews.
     */
    private var contentWidth: Float = 0f
    /**
     * Request key for the barcode and payment-option calls. It comes from onBarcodeNumber or from
     * non-empty barcode data. While it is null, the option listeners ignore taps.
     */
    private var payReqKey: String? = null
    /**
     * Receipt URL from the last result. openHelp prefers it over the generic help URL.
     */
    private var receiptUrl: String? = null
    /**
     * Banner data from requestBanners. It stays null if the fetch fails, and the popup then has no
     * banners.
     */
    private var payBannerData: PayBannerData? = null
    /**
     * Banner ids still active today according to the database. It is null until the IO coroutine
     * started in initViews finishes.
     */
    private var hiddenPopupList: List<String>? = null
    /**
     * Ids of banners whose preload failed. They are filtered out when the popup is built and when
     * deciding whether any banner is left to show.
     */
    private val failedBannerIds: MutableList<String> = ArrayList()
    /**
     * FIDO result passed to applyTokenResponse. It is set from arguments, from a FIDO token in the
     * token response, or from a successful authentication.
     */
    private var fidoData: FidoResponse? = null
    /**
     * Prerequisite passed to requestPaymentToken. clearFidoInfo nulls it so the next token request
     * carries no earlier authentication.
     */
    private var fidoTokenInfo: PreRequisiteData? = null
    /**
     * For PgType.SmilePay, marks that one authentication round already led to a fresh token
     * request. This stops onFidoAuthResult and handleTokenResponse from looping. resetPaymentState
     * clears it.
     */
    private var fidoRequested: Boolean = false
    /**
     * Passed to the PG error dialog. It is set by a successful biometric authentication and
     * restored from saved state.
     */
    private var useBioAuth: Boolean = false
    private val fragmentDimOverlay = FragmentDimOverlay()

    override fun createBinding(layoutInflater: LayoutInflater): PayScreenBinding = PayScreenBinding.inflate(layoutInflater)


    /**
     * Builds the token response and FIDO data from arguments on both paths. A new instance starts
     * the tutorial or the payment. A restored instance rebuilds whichever step was saved.
     * Listeners, the dim overlay, the banner fetch and the hidden-banner lookup are then set up on
     * both paths.
     */
    override fun initViews(savedInstanceState: Bundle?) {

        // barcode width: screen width minus the side margins
        contentWidth = AppHelper.getScreenWidth(requireContext()).toFloat() - AppHelper.dpToPx(requireContext(), 40f)

        // True until the tutorial's start button stores false, so the tutorial appears only until
        // it has been completed once.
        val useTutorial = AccountManager.getInstance(requireContext()).getBoolean(KEY_IS_EMART_PAY_FIRST_EXEC_V1, true)

        // Gson returns null when the argument is missing. The later tokenResponse!! then throws,
        // so every path that uses it requires this argument.
        val tokenResponse =
            Gson().fromJson(
                arguments?.getString(EXTRA_EMART_PAY_TOKEN_RESPONSE),
                PayTokenResponse::class.java
            )

        // FIDO data is parsed again even when restoring, because fidoData is not part of the saved
        // state.
        arguments?.getString(EXTRA_EMART_PAY_FIDO_DATA)
            ?.let {
                fidoData = Gson().fromJson(it, FidoResponse::class.java)
                // Pairs the token's reqId with the FIDO access token so that a later
                // requestPaymentToken can send them.
                fidoTokenInfo = PreRequisiteData(tokenResponse.reqId, fidoData?.accessToken)
            }

        // No saved state means a new instance, so the step, PG type and URL come from arguments.
        if (savedInstanceState == null) {
            payPgType = PgType.get(
                arguments?.getInt(EXTRA_EMART_PAY_PG_TYPE),
                PgType.SSGPay
            )
            payWebUrl = PayWebUrl.get(
                arguments?.getInt(EXTRA_EMART_PAY_INITIAL_WEB_URL),
                PayWebUrl.SSGPayPayment
            )
            useBioAuth =
                arguments?.getBoolean(EXTRA_EMART_PAY_USE_BIO_AUTH, false) ?: false

            // On the first run the tutorial is shown and payment waits for its start button.
            // Otherwise the payment page loads immediately with FIDO data from arguments.
            if (useTutorial) {
                renderTutorial(tokenResponse!!)
            } else {
                applyTokenResponse(
                    tokenResponse = tokenResponse!!,
                    fidoData = fidoData,
                    requestFido = true
                )
            }
        } else {
            // Enums are restored by ordinal. Reordering PayType, PgType or PayWebUrl entries would
            // map saved values to different entries.
            setPayType(PayType.entries[savedInstanceState.getInt(KEY_EMARTPAY_STEP)])
            payPgType = PgType.entries[savedInstanceState.getInt(KEY_EMARTPAY_PG_TYPE)]
            payWebUrl = PayWebUrl.entries[savedInstanceState.getInt(KEY_EMARTPAY_URL_TYPE)]
            payReqKey = savedInstanceState.getString(KEY_EMARTPAY_PAY_REQ_KEY)
            receiptUrl = savedInstanceState.getString(KEY_EMARTPAY_RECEIPT_URL)
            useBioAuth = savedInstanceState.getBoolean(KEY_EMARTPAY_USE_BIO, false)

            when (binding.payType) {
                // The tutorial is rebuilt from scratch. The pager position is not saved.
                PayType.Tutorial -> {
                    renderTutorial(tokenResponse = tokenResponse!!)
                }
                // The web page is reloaded with argument data rather than resumed.
                PayType.PgWeb -> {
                    applyTokenResponse(
                        tokenResponse = tokenResponse!!,
                        fidoData = fidoData,
                        requestFido = true
                    )
                }
                PayType.Barcode -> {
                    // time left when the state was saved, minus the time spent away since then
                    val remain =
                        savedInstanceState.getLong(KEY_BARCODE_REMAIN_MILLIS)
                            .minus(System.currentTimeMillis().minus(savedInstanceState.getLong(KEY_BARCODE_STOPPED_MILLIS)))

                    // Android 13 (API 33) added the typed getSerializable overload. Older versions
                    // use the untyped call with a cast.
                    val payBarcodeData = if (Build.VERSION.SDK_INT >= 33) {
                        savedInstanceState.getSerializable(
                            KEY_EMARTPAY_BARCODE_DATA,
                            PayBarcodeData::class.java
                        )
                    } else {
                        savedInstanceState.getSerializable(KEY_EMARTPAY_BARCODE_DATA) as PayBarcodeData
                    }

                    if (payBarcodeData != null) {
                        // Example: state saved with 90000 ms left and restored 30000 ms later
                        // gives 60000. Restored 100000 ms later gives -10000, which is clamped to
                        // 0, so showBarcodeWithTime marks the barcode expired without starting a
                        // timer.
                        showBarcodeWithTime(
                            data = payBarcodeData,
                            remainMillis = max(remain, 0L)
                        )
                    }
                }
                PayType.Success -> {
                    // Reads the ordinal that onSaveInstanceState wrote, which falls back to
                    // Success when the binding had no value.
                    val paymentSuccess =
                        ResultStatus.entries[
                            savedInstanceState.getInt(KEY_EMART_PAY_PAYMENT_SUCCESS)
                        ]
                    binding.successBinding.resultState = paymentSuccess
                }
                PayType.Fail -> {
                    // Reads the ordinal that onSaveInstanceState wrote, which falls back to
                    // UnknownError when the binding had no value.
                    val paymentError =
                        PaymentError.entries[
                            savedInstanceState.getInt(KEY_EMART_PAY_PAYMENT_ERROR)
                        ]
                    binding.failBinding.emoticonState = paymentError
                }
                else -> {}
            }
        }

        // Routes web view events to this fragment's PayCallback overrides, such as
        // onBarcodeNumber, onResult, onPaymentError, onError and onTimeout.
        binding.webView.setPayCallbackListener(this@PayFragment)

        // attach listener
        binding.barcodeBinding.backButton.setOnClickListener(barcodeOptionListener)
        // All five option toggles share one debounced listener, which works out the option from
        // the tapped view.
        binding.barcodeBinding.zoomOutButton.setOnClickListener(barcodeOptionListener)
        binding.barcodeBinding.brightnessButton.setOnClickListener(barcodeOptionListener)
        binding.barcodeBinding.shareButton.setOnClickListener(barcodeOptionListener)
        binding.barcodeBinding.zoomInButton.setOnClickListener(barcodeOptionListener)

        // Both texts switch the mall type through paymentOptionListener.
        binding.barcodeBinding.titleText.setOnClickListener(paymentOptionListener)
        binding.barcodeBinding.subtitleText.setOnClickListener(paymentOptionListener)

        // Navigation and result buttons share buttonListener, which dispatches on view id.
        binding.buttonPrev.setOnClickListener(buttonListener)
        binding.buttonPlay.setOnClickListener(buttonListener)
        binding.buttonNext.setOnClickListener(buttonListener)

        binding.barcodeBinding.includedFooter.backButton.setOnClickListener(buttonListener)
        binding.successBinding.imageClose.setOnClickListener(buttonListener)
        binding.successBinding.textButton.setOnClickListener(buttonListener)
        binding.failBinding.viewBottom.setOnClickListener(buttonListener)
        binding.successBinding.viewDivider3.setOnClickListener(buttonListener)

        binding.barcodeBinding.includedHeader.closeButton.setOnClickListener(buttonListener)

        // These two views only toggle the loading flag. See toggleLoading.
        binding.barcodeBinding.infoImage.setOnClickListener(barcodeClickListener)
        binding.barcodeBinding.helpButton.setOnClickListener(barcodeClickListener)

        // These two views only toggle the enabled flag. See toggleEnabled.
        binding.barcodeBinding.cardImage.setOnClickListener(buttonClickListener)
        binding.barcodeBinding.logoImage.setOnClickListener(buttonClickListener)

        // These two views only toggle the processing flag. See toggleProcessing.
        binding.barcodeBinding.closeButton.setOnClickListener(optionClickListener)
        binding.barcodeBinding.includedBody.menuButton.setOnClickListener(optionClickListener)

        // Posted to the main looper, so the overlay is shown after initViews returns. onDetach
        // hides it.
        Handler(Looper.getMainLooper()).post {
            fragmentDimOverlay.show(activity)
        }

        // Starts in the background on every creation, so banners can be ready by the time the
        // result popup needs them.
        requestBanners()

        CoroutineScope(Dispatchers.IO).launch {
            // The date is formatted as yyyyMMdd, the same format saveHiddenPopups uses. It selects
            // which stored banner ids are still active today.
            hiddenPopupList = AppDatabase.getInstance(requireContext().applicationContext).splashAdDao().getActiveBannerIds(DateUtil.formatNow("yyyyMMdd"))
        }
    }

    /**
     * If the previous button is visible, back behaves like that button. Otherwise it opens the
     * result popup, which may close the screen.
     */
    fun handleBack() {
        if (binding.buttonPrev.isVisible) {
            onBackOrClose()
            return
        }
        showResultDialog()
    }

    /**
     * Ticks once per second (1000 ms) and writes straight into the fragment's binding and
     * remainMillis. It must be cancelled before the view goes away.
     */
    class BarcodeCountdownTimer(
        millisInFuture: Long,
        private val fragment: PayFragment
    ) : CountDownTimer(millisInFuture, 1000L) {

        override fun onFinish() {
            Logger.d("onFinish call")

            // Shows the expired state and clears loading. barcodeOptionListener then ignores taps,
            // because it checks isExpired.
            fragment.binding.barcodeBinding.isExpired = true
            fragment.binding.barcodeBinding.isLoading = false
            // Undoes the maximum brightness and keep-awake that showBarcodeWithTime turned on.
            fragment.lifecycleHelper?.restoreBrightness()
            fragment.setScreenAwake(false)
        }

        override fun onTick(millisUntilFinished: Long) {
            // Example: 83000 ms left is shown as 1:23 with the m:ss pattern.
            val text = DateUtil.formatMillis(millisUntilFinished, "m:ss")
            Logger.d("onTick call: $text")

            fragment.binding.barcodeBinding.expiryText.text = text
            // Keeping remainMillis current lets onSaveInstanceState save the last shown time.
            fragment.remainMillis = millisUntilFinished
        }
    }

    /**
     * Makes the inherited content layout fill the root before it is added as a child.
     */
    override fun attachContent() {
        contentLayout?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        (binding.root as ViewGroup).addView(contentLayout)
    }

    /**
     * Sends a payment-option change for one toggle. The other toggles keep their current
     * selection. The result comes back through PaymentOptionUpdateCallback, which rewrites the
     * barcode data.
     */
    private val barcodeOptionListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View?) {
            val view = v ?: return
            // Ignores taps before a barcode request key exists or after the countdown has
            // finished.
            if (payReqKey == null || binding.barcodeBinding.isExpired) {
                return
            }

            // Only views whose tag is the Boolean true are treated as active options.
            if (view.tag != true) {
                return
            }

            val payBarcodeData = binding.barcodeBinding.payBarcodeData ?: return

            // Starts from the current selection of every toggle, so the request carries the full
            // option set with only one value changed.
            var useEmoney: Boolean? = binding.barcodeBinding.zoomOutButton.isSelected
            var useCoupon: Boolean = binding.barcodeBinding.backButton.isSelected
            var useSpoint: Boolean = binding.barcodeBinding.brightnessButton.isSelected
            var euTrCashYn: Boolean = binding.barcodeBinding.shareButton.isSelected
            var useEmartiConYn: Boolean = binding.barcodeBinding.zoomInButton.isSelected

            // The option matching the tapped view's id is set to the inverse of that view's
            // selected state.
            when (view.id) {
                R.id.headerLayout -> {
                    useCoupon = !view.isSelected
                }
                R.id.emartLayout -> {
                    useEmoney = !view.isSelected
                }
                R.id.freezerLayout -> {
                    useSpoint = !view.isSelected
                }
                R.id.bakeryLayout -> {
                    euTrCashYn = !view.isSelected
                }
                R.id.cookLayout -> {
                    useEmartiConYn = !view.isSelected
                }
            }

            PayApi(requireContext())
                .fetchPayOptions(
                    PayOptionRequest(
                        payReqKey!!,
                        LinkHelper.getCustomerId(requireContext()),
                        payBarcodeData
                    ).apply {
                        // The e-money choice is sent only when the barcode data shows e-money
                        // agreement, and null otherwise. The mall type is kept as it is.
                        setOptions(
                            if (payBarcodeData.emoneyAgreeYn) useEmoney else null,
                            useCoupon,
                            useSpoint,
                            euTrCashYn,
                            useEmartiConYn,
                            payBarcodeData.mallType
                        )
                    },
                    PaymentOptionUpdateCallback(
                        fragment = this@PayFragment,
                        barcodeData = payBarcodeData
                    )
                )
        }
    }

    private val barcodeClickListener = View.OnClickListener { _ ->
        toggleLoading()
    }

    /**
     * Sends the current option selection unchanged but with a new mall type. PaymentOptionCallback
     * then updates the barcode data and the refresh flag.
     */
    private val paymentOptionListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View?) {
            val view = v ?: return
            if (payReqKey == null) {
                return
            }

            val payBarcodeData = binding.barcodeBinding.payBarcodeData ?: return

            val useEmoney: Boolean? = binding.barcodeBinding.zoomOutButton.isSelected
            val useCoupon: Boolean = binding.barcodeBinding.backButton.isSelected
            val useSpoint: Boolean = binding.barcodeBinding.brightnessButton.isSelected
            val euTrCashYn: Boolean = binding.barcodeBinding.shareButton.isSelected
            val useEmartiConYn: Boolean = binding.barcodeBinding.zoomInButton.isSelected

            // Example: a tap on the view with id ssRecPay sends "T". Any other view sends "E".
            val mallType = if (view.id == R.id.ssRecPay) "T" else "E"

            PayApi(requireContext())
                .fetchPayOptions(
                    PayOptionRequest(
                        payReqKey!!,
                        LinkHelper.getCustomerId(requireContext()),
                        payBarcodeData
                    ).apply {
                        setOptions(
                            if (payBarcodeData.emoneyAgreeYn) useEmoney else null,
                            useCoupon,
                            useSpoint,
                            euTrCashYn,
                            useEmartiConYn,
                            mallType
                        )
                    },
                    PaymentOptionCallback(
                        barcodeData = payBarcodeData,
                        mallType = mallType,
                        fragment = this@PayFragment
                    )
                )
        }
    }

    private val buttonClickListener = View.OnClickListener { _ ->
        toggleEnabled()
    }

    private val optionClickListener = View.OnClickListener { _ ->
        toggleProcessing()
    }

    /**
     * Debounced dispatcher for navigation and result buttons. Ids that match no branch do nothing.
     */
    private val buttonListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View?) {
            val view = v ?: return

            when (view.id) {
                R.id.button_play -> {
                    showResultDialog()
                }

                R.id.buttonPrev -> {
                    onBackOrClose()
                }

                R.id.buttonNext -> {
                    confirmOpenPayHome()
                }

                R.id.failRetryButton -> {
                    // For this error, retrying opens help instead of starting a new payment.
                    if (binding.failBinding.emoticonState == PaymentError.EmaticonScoFail) {
                        openHelp()
                        return
                    }

                    // Clearing FIDO info first makes the new token request start without the
                    // earlier authentication.
                    clearFidoInfo()
                    resetPaymentState()
                }

                // Outside PgType.SmilePay this restarts payment. Under SmilePay it requests a
                // barcode for the current key, and a missing or empty key goes to the fail screen.
                R.id.closeButton -> {
                    if (payPgType != PgType.SmilePay) {
                        clearFidoInfo()
                        resetPaymentState()
                        return
                    }

                    // An empty key is treated like null, so both go through onError.
                    val reqKey = payReqKey?.ifEmpty {
                        null
                    } ?: run {
                        onError(null)
                        return
                    }

                    onBarcodeNumber(reqKey)
                }

                R.id.refreshButton -> {
                    binding.barcodeBinding.isLoading = false
                }

                R.id.failHelpBtn -> {
                    openHelp()
                }

                R.id.successFailBtn -> {
                    openSupport()
                }

                R.id.summaryButton -> {
                    toggleSummary(view)
                }
            }
        }
    }

    /**
     * Everything is saved as primitives or ordinals, plus the barcode data as Serializable. The
     * wall-clock time is stored so that initViews can subtract the time spent away from the
     * remaining barcode time.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null step is saved as Tutorial, so a restore without a step shows the tutorial.
        outState.putInt(KEY_EMARTPAY_STEP, (binding.payType ?: PayType.Tutorial).ordinal)
        outState.putInt(KEY_EMARTPAY_PG_TYPE, payPgType.ordinal)
        outState.putInt(KEY_EMARTPAY_URL_TYPE, payWebUrl.ordinal)

        outState.putInt(KEY_EMART_PAY_PAYMENT_SUCCESS, (binding.successBinding.resultState ?: ResultStatus.Success).ordinal)
        outState.putInt(KEY_EMART_PAY_PAYMENT_ERROR, (binding.failBinding.emoticonState ?: PaymentError.UnknownError).ordinal)

        outState.putBoolean(KEY_EMARTPAY_USE_BIO, useBioAuth)
        outState.putSerializable(KEY_EMARTPAY_BARCODE_DATA, binding.barcodeBinding.payBarcodeData)
        outState.putLong(KEY_BARCODE_REMAIN_MILLIS, remainMillis)
        // Paired with KEY_BARCODE_REMAIN_MILLIS. The gap between this time and the restore time is
        // taken off the remaining barcode time.
        outState.putLong(KEY_BARCODE_STOPPED_MILLIS, System.currentTimeMillis())
        outState.putString(KEY_EMARTPAY_PAY_REQ_KEY, payReqKey)
        outState.putString(KEY_EMARTPAY_RECEIPT_URL, receiptUrl)
    }

    /**
     * Asks for confirmation only when leaving would abandon a payment in progress, that is in the
     * PgWeb or Barcode step. Other steps open the pay home directly.
     */
    private fun confirmOpenPayHome() {
        if ((binding.payType != PayType.PgWeb) && (binding.payType != PayType.Barcode)) {
            openPayHome()
            return
        }
        DialogHelper.showMessage(requireContext(), getString(R.string.pay_alert_other_cancel_txt)) { _, _ ->
            openPayHome()
        }
    }

    /**
     * The three barcode flags act as mutually exclusive modes. Toggling one clears the other two.
     * toggleLoading and toggleProcessing follow the same rule.
     */
    private fun toggleEnabled() {
        binding.barcodeBinding.isEnabled = !binding.barcodeBinding.isEnabled
        binding.barcodeBinding.isLoading = false
        binding.barcodeBinding.isProcessing = false
    }

    private fun toggleLoading() {
        binding.barcodeBinding.isLoading = !binding.barcodeBinding.isLoading
        binding.barcodeBinding.isEnabled = false
        binding.barcodeBinding.isProcessing = false
    }

    private fun toggleProcessing() {
        binding.barcodeBinding.isProcessing = !binding.barcodeBinding.isProcessing
        binding.barcodeBinding.isLoading = false
        binding.barcodeBinding.isEnabled = false
    }

    /**
     * The tag stores whether the panel is currently lowered, so it must hold a Boolean before the
     * first tap. If it is true, the panel slides back to 0. If it is false, it slides down by 134
     * dp. The tag is flipped each time.
     */
    private fun toggleSummary(view: View) {
        val isClick = view.tag as Boolean

        view.tag = !isClick

        if (isClick) {
            binding.successBinding.rootLayout.animate().translationY(0f).start()
            view.contentDescription = getString(R.string.today_banner_open)
        } else {
            binding.successBinding.rootLayout.animate().translationY(AppHelper.dpToPx(requireContext(), 134f))
            view.contentDescription = getString(R.string.today_banner_close)
        }

        // flip the arrow icon
        var toAngle = binding.successBinding.iconLoading.rotation + 180f
        // Example: rotation 0 goes to 180. Rotation 180 gives 360, which becomes 0 after the
        // modulo, so the arrow alternates between the two angles.
        toAngle %= 360f

        binding.successBinding.iconLoading.animate().rotation(toAngle)
    }

    /**
     * Stores the banner data and preloads every banner image, so that loads failing here are known
     * before the popup is built.
     */
    private fun requestBanners() {
        BannerApi(requireContext()).fetchBanners(object : BannerApi.BannerCallback {
            // A failed fetch leaves payBannerData null, and the popup is then built with no
            // banners.
            override fun onFail() {}

            override fun onSuccess(data: PayBannerData?) {
                payBannerData = data
                val requestManager = Glide.with(AppHelper.unwrapBaseContext(requireContext()))
                // Each preload gets its own BannerLoadListener, which records the banner id if its
                // image fails.
                data?.getAllBannerList()?.forEach { popupInfo ->
                    requestManager.load(popupInfo.bannerImageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .listener(BannerLoadListener(popupInfo, this@PayFragment))
                        .preload()
                }
            }
        })
    }

    /**
     * Rows of banners no longer served, or hidden until a date already past, are deleted before the
     * shown ones are inserted with their hide-until date. A banner without an id is stored under
     * "".
     */
    private fun saveHiddenPopups(closeType: String, bannerList: List<PopupInfoData>, removeIds: List<String>?) {
        val hiddenPopups = bannerList.map { BannerEntity(it.id ?: "", closeType) }
        // Taken before launching the coroutine, because requireContext would throw if the fragment
        // were detached by the time the IO work runs.
        val appContext = requireContext().applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            val popupDao = AppDatabase.getInstance(appContext).splashAdDao()
            if (removeIds != null) {
                popupDao.deleteStaleBanners(removeIds, DateUtil.formatNow("yyyyMMdd"))
            }
            popupDao.insertBanners(hiddenPopups)
        }
    }

    /**
     * Shows a barcode with a countdown. A non-positive remaining time only marks the barcode
     * expired, with no timer, no bitmap and no brightness change.
     */
    private fun showBarcodeWithTime(data: PayBarcodeData, remainMillis: Long) {
        // Keeps the existing request key when the data has no reqId.
        if (!data.reqId.isNullOrEmpty()) {
            payReqKey = data.reqId
        }
        // Any stored store type other than "T", including the default "E", counts as the E mall
        // and sets isRefreshing.
        val isEmart = AccountManager.getInstance(requireContext()).getString(KEY_CURR_STORE_TYPE, "E") != "T"
        binding.barcodeBinding.isRefreshing = isEmart
        binding.barcodeBinding.setPaymentInfo(payPgType)
        binding.barcodeBinding.payBarcodeData = data
        if (remainMillis <= 0L) {
            binding.barcodeBinding.isExpired = true
            return
        }
        binding.barcodeBinding.isExpired = false
        // Cancels any earlier timer, so only one countdown ever writes to the expiry text.
        countDownTimer?.cancel()
        countDownTimer = BarcodeCountdownTimer(remainMillis, this).apply { start() }
        // With no barcode number, the countdown still runs but no barcode image is drawn.
        data.barcodeNo?.let { barcodeNo ->
            binding.barcodeBinding.infoImage.setImageBitmap(
                BarcodeBitmapFactory.createBitmap(
                    requireContext(),
                    barcodeNo,
                    AppHelper.dpToPx(requireContext(), 45f),
                    contentWidth
                )
            )
        }
        // Maximum brightness and keep-awake last until expiry, a result, an error or a reset
        // restores them.
        lifecycleHelper?.enableMaxBrightness(true)
        setScreenAwake(true)
    }

    /**
     * An error popup carries no banners. Without an error, the banner popup leaves out ids that
     * hiddenPopupList reports as active.
     */
    private fun showPopup(paymentError: PaymentError?) {
        if (paymentError != null) {
            PaymentPopupDialog(requireContext(), createPopupData(null, paymentError, null)).show()
            return
        }
        PaymentPopupDialog(requireContext(), createPopupData(payBannerData, null, hiddenPopupList)).show()
    }

    /**
     * Runs the FIDO flow and passes its outcome, which may be null, on to onFidoAuthResult.
     */
    private fun requestFidoAuth(tokenResponse: PayTokenResponse, requestFido: Boolean, showDialog: Boolean) {
        checkFidoAuth(tokenResponse.reqId, showDialog) { fido ->
            onFidoAuthResult(tokenResponse, requestFido, fido)
        }
    }

    /**
     * For PgType.SmilePay the first outcome fetches a new token carrying the authentication. That
     * request reaches handleTokenResponse with fidoRequested set, which then applies the token
     * directly. In every other case the result is applied right away, without FIDO data when it is
     * null.
     */
    private fun onFidoAuthResult(tokenResponse: PayTokenResponse, requestFido: Boolean, fido: FidoResponse?) {
        if (payPgType == PgType.SmilePay && !fidoRequested) {
            fidoRequested = true
            fidoTokenInfo = PreRequisiteData(tokenResponse.reqId, fido?.accessToken)
            requestPaymentToken()
        } else {
            if (fido == null) {
                // A failed authentication clears fidoData, but the previous fidoTokenInfo is kept.
                fidoData = null
            } else {
                fidoTokenInfo = PreRequisiteData(tokenResponse.reqId, fido.accessToken)
                fidoData = FidoResponse(fido.appId, fido.accessToken)
            }
            applyTokenResponse(tokenResponse, fidoData, requestFido)
        }
    }

    /**
     * Shows the onboarding pager. The skip button advances pages until the last one, where it
     * turns into a start button that ends the tutorial and continues to payment.
     */
    private fun renderTutorial(tokenResponse: PayTokenResponse) {
        setPayType(PayType.Tutorial)
        // The page-change listener sets the tag to isLast, so a true tag means the start button on
        // the last page.
        binding.tutorialBinding.skipButton.setOnClickListener { view ->
            if (view.tag as Boolean) {
                // only the first run of the tutorial continues to the payment
                if (!AccountManager.getInstance(requireContext()).getBoolean(KEY_IS_EMART_PAY_FIRST_EXEC_V1, true)) {
                    return@setOnClickListener
                }
                // Stored before continuing, so later launches skip the tutorial. A second tap is
                // ignored by the check above.
                AccountManager.getInstance(requireContext()).putBoolean(KEY_IS_EMART_PAY_FIRST_EXEC_V1, false)
                // The tutorial path asks for FIDO and allows the service dialog, while token
                // requests made after resets pass false for both.
                handleTokenResponse(tokenResponse, true, true)
                return@setOnClickListener
            }
            binding.tutorialBinding.pager.swipeToNextPage()
        }
        binding.tutorialBinding.pager.setAdapter(OnboardingAdapter())
        // Auto-swipes through every onboarding page, 5000 ms per page.
        binding.tutorialBinding.pager.setAutoSwipeConfig(OnboardingPage.entries.size, 5000L)
        // Updates the button text, tag and logo for each page. It returns early once the fragment
        // is detached.
        binding.tutorialBinding.pager.setPageChangeListener { isLast, position ->
            if (isDetached) {
                return@setPageChangeListener
            }
            binding.tutorialBinding.skipButton.text =
                getString(if (isLast) R.string.pay_tutorial_start else R.string.pay_tutorial_next)
            binding.tutorialBinding.skipButton.tag = isLast
            binding.tutorialBinding.logo.setImageResource(OnboardingPage.entries[position].titleRes)
        }
        binding.tutorialBinding.pager.startAutoSwipe()
    }

    /**
     * Only Barcode enables the helper.
     */
    private fun setPayType(type: PayType) {
        binding.payType = type
        helperEnabled = type == PayType.Barcode
    }

    private fun checkFidoAuth(reqId: String, showDialog: Boolean, callback: (FidoResponse?) -> Unit) {
        val account = AccountManager.getInstance(requireContext())
        // The device id is read from preferences, with an empty default, and is used for every
        // FIDO call in this flow.
        val deviceUuid = account.getString("DEVICE_UUID", "") ?: ""
        // FidoAuthCallbackImpl gets the fragment and the callback, so each outcome eventually
        // calls callback, which is given null unless authentication succeeds.
        FidoAuthService(requireContext()).requestAuth(
            FidoAuthRequest(deviceUuid, "EPAY"),
            FidoAuthCallbackImpl(reqId, this, deviceUuid, callback, account, showDialog)
        )
    }

    private fun clearFidoInfo() {
        fidoTokenInfo = null
    }

    private fun openSubWeb(url: String?) {
        // The pay screen closes even when no URL follows.
        closePay()
        if (url.isNullOrEmpty()) {
            return
        }
        val mainActivity = activity as? MainActivity ?: return
        mainActivity.openSubWeb(SubWebFragment(), url)
    }

    /**
     * Builds the popup model. The mall banner list is filtered by hiddenList and by failed image
     * loads, and the full list is passed as well so that PopupListCallback can clean up old rows.
     */
    private fun createPopupData(
        data: PayBannerData?,
        paymentError: PaymentError?,
        hiddenList: List<String>?
    ): PaymentInfo {
        val isSuccess = binding.payType == PayType.Success
        val allBannerList = data?.getAllBannerList()
        var mallBannerList = data?.getMallBannerList(requireContext(), isSuccess, hiddenList)
        // leave out banners whose image failed to load
        if (failedBannerIds.isNotEmpty()) {
            mallBannerList = mallBannerList?.filter { !failedBannerIds.contains(it.id) }
        }
        val closeInfo = data?.popupCloseInfo
        // Depends on the declaration order of PayType: steps up to and including Barcode count as
        // before a result. payType must be set here.
        val isBeforeResult = binding.payType!!.ordinal <= PayType.Barcode.ordinal
        val callback = PopupListCallback(mallBannerList, this, allBannerList)
        return PaymentInfo(mallBannerList, closeInfo, isBeforeResult, isSuccess, paymentError, callback)
    }

    fun closePay() {
        popFragment()
    }

    /**
     * Requests a new payment token with the current FIDO prerequisite, which is null after
     * clearFidoInfo. A success continues in handleTokenResponse with requestFido and showDialog
     * both false.
     */
    private fun requestPaymentToken() {
        PayApi(requireContext()).requestPayTokenWithPreReq(fidoTokenInfo, payPgType, object : PayApi.PayTokenCallback {
            override fun onFail(error: String?) {
                hideLoading()
                Toast.makeText(requireContext(), R.string.common_temporary_error, Toast.LENGTH_SHORT).show()
                Logger.e("requestPaymentToken api call fail: $error")
            }

            override fun onSuccess(tokenResponse: PayTokenResponse) {
                hideLoading()
                handleTokenResponse(tokenResponse, false, false)
            }

            override fun onLoginError() {
                hideLoading()
                Toast.makeText(requireContext(), R.string.common_temporary_error, Toast.LENGTH_SHORT).show()
                Logger.e("requestPaymentToken api call fail: login error")
            }
        })
    }

    /**
     * The current store type, or "E" if none is stored, is appended to the pay home URL.
     */
    private fun openPayHome() {
        openSubWeb(ServerUrls.getPayHomeUrl() + AccountManager.getInstance(requireContext()).getString(KEY_CURR_STORE_TYPE, "E"))
    }

    /**
     * Loads the payment web page for the current payWebUrl and switches to PgWeb. A null parameter
     * returns without changing the screen, and an empty request URL goes to the fail screen.
     */
    private fun applyTokenResponse(tokenResponse: PayTokenResponse, fidoData: FidoResponse?, requestFido: Boolean) {
        val param = payWebUrl.buildParam(tokenResponse, fidoData) ?: return
        Logger.i("web param: $param")
        val requestUrl = tokenResponse.getRequestUrl(payWebUrl)
        if (requestUrl.isEmpty()) {
            onError(null)
            return
        }
        // The loading indicator shows only when FIDO was requested. onPageFinished hides it.
        if (requestFido) {
            showLoading()
        }
        // Clears every barcode flag and the old barcode image, so a later barcode step starts from
        // a blank state.
        binding.barcodeBinding.isLoading = false
        binding.barcodeBinding.isEnabled = false
        binding.barcodeBinding.isProcessing = false
        binding.barcodeBinding.isExpired = false
        binding.barcodeBinding.infoImage.setImageDrawable(null)
        setPayType(PayType.PgWeb)
        // PgType.SmilePay loads the URL directly. Other types post the built parameter to the URL.
        if (payPgType == PgType.SmilePay) {
            binding.webView.loadUrl(requestUrl)
            return
        }
        binding.webView.postToUrl(requestUrl, param)
    }

    /**
     * Restarts payment from a new token. It clears the SmilePay round flag and the biometric flag,
     * stops the barcode countdown and its screen effects, and hides the barcode and tutorial
     * parts. It leaves fidoTokenInfo untouched, so callers that want a fresh authentication call
     * clearFidoInfo first.
     */
    private fun resetPaymentState() {
        fidoRequested = false
        useBioAuth = false
        lifecycleHelper?.restoreBrightness()
        setScreenAwake(false)
        countDownTimer?.cancel()
        binding.setBarcodeEnabled(false)
        binding.setTutorialEnabled(false)
        showLoading()
        requestPaymentToken()
    }

    /**
     * Used when the web page asks to start over. It returns to the PgType default URL before
     * restarting.
     */
    private fun resetWithDefaultUrl() {
        payWebUrl = payPgType.defaultWebUrl()
        resetPaymentState()
    }

    /**
     * In Barcode, it asks for confirmation and then restarts without FIDO info. Under
     * PgType.SmilePay, it shows the result popup. Otherwise it restarts while keeping the FIDO
     * info.
     */
    private fun onBackOrClose() {
        if (binding.payType == PayType.Barcode) {
            DialogHelper.showMessage(requireContext(), getString(R.string.pay_alert_cancel_txt)) { _, _ ->
                clearFidoInfo()
                resetPaymentState()
            }
            return
        }
        if (payPgType == PgType.SmilePay) {
            showResultDialog()
            return
        }
        resetPaymentState()
    }

    /**
     * On Success, it shows the banner popup if any banner is left after filtering and closes the
     * screen otherwise. On Fail with one of the four Ematicon errors, it shows that error's popup.
     * Every other case gets the banner popup.
     */
    private fun showResultDialog() {
        if (binding.payType == PayType.Success) {
            val data = payBannerData
            if (data != null && data.isExistBannerToShow(requireContext(), hiddenPopupList, failedBannerIds)) {
                showPopup(null)
                return
            }
            closePay()
            return
        }
        val fail = PayType.Fail
        if (binding.payType == fail &&
            (binding.failBinding.emoticonState == PaymentError.EmaticonPos ||
                binding.failBinding.emoticonState == PaymentError.EmaticonPosFail)
        ) {
            showPopup(binding.failBinding.emoticonState)
            return
        }
        if (binding.payType == fail && binding.failBinding.emoticonState == PaymentError.EmaticonSco) {
            showPopup(binding.failBinding.emoticonState)
            return
        }
        if (binding.payType == fail && binding.failBinding.emoticonState == PaymentError.EmaticonScoFail) {
            showPopup(binding.failBinding.emoticonState)
            return
        }
        showPopup(null)
    }

    private fun openSupport() {
        closePay()
        val mainActivity = activity as? MainActivity ?: return
        mainActivity.openSubWeb(SubWebFragment(), ServerUrls.getPaySupportUrl())
    }

    /**
     * The receipt URL from the last result takes precedence over the generic help page.
     */
    private fun openHelp() {
        closePay()
        val mainActivity = activity as? MainActivity ?: return
        mainActivity.openSubWeb(SubWebFragment(), receiptUrl ?: ServerUrls.getPayHelpUrl())
    }

    /**
     * Decides what happens with a new token. A None PG type hands off to service selection. A PG
     * error shows its dialog. Otherwise the URL is reset, then FIDO token states, an existing FIDO
     * token and the SmilePay round are checked in that order, and only if none applies is
     * authentication requested.
     */
    private fun handleTokenResponse(tokenResponse: PayTokenResponse, requestFido: Boolean, showDialog: Boolean) {
        if (payPgType == PgType.None) {
            // The fragment at index 1 is captured before closing, so the service-type callback can
            // reload it later.
            val webViewFragment = getFragmentAt(1) as? WebViewFragment<*>
            closePay()
            val serviceTypeFragment = PayServiceTypeFragment()
            serviceTypeFragment.callback = PayServiceCallback {
                webViewFragment?.reloadData()
            }
            showFragment(serviceTypeFragment)
            return
        }

        // A PG error ends here. The dialog's actions reload the page without FIDO data using the
        // default or the alternate URL, or close the screen.
        val pgError = tokenResponse.pgError
        val pgErrorMessage = tokenResponse.pgErrorMessage
        if (pgError != null) {
            val dialog = pgError.buildErrorDialog(requireContext(), pgErrorMessage, useBioAuth, object : PayCardUrlListener {
                override fun onProceed() {
                    payWebUrl = payPgType.defaultWebUrl()
                    applyTokenResponse(tokenResponse, null, requestFido)
                }

                override fun onFdsError() {
                    payWebUrl = payPgType.alternateWebUrl()
                    applyTokenResponse(tokenResponse, null, requestFido)
                }

                override fun onDismiss() {
                    closePay()
                }
            })
            dialog?.show()
            return
        }

        // Each path below starts from the default URL, discarding any alternate URL chosen
        // earlier.
        payWebUrl = payPgType.defaultWebUrl()

        // Expired, discarded and failed FIDO tokens all lead to new authentication. Expired tokens
        // wait for an OK dialog, failed ones for a retry dialog, and discarded ones go straight
        // ahead.
        if (tokenResponse.isFidoTokenExpired()) {
            AppDialogs.showOkDialog(requireContext()) {
                requestFidoAuth(tokenResponse, requestFido, showDialog)
            }
            return
        }
        if (tokenResponse.isFidoTokenDiscarded()) {
            requestFidoAuth(tokenResponse, requestFido, showDialog)
            return
        }
        if (tokenResponse.isFidoTokenFail()) {
            AppDialogs.showRetryDialog(requireContext()) { _, _ ->
                requestFidoAuth(tokenResponse, requestFido, showDialog)
            }
            return
        }

        // A FIDO token already in the response skips authentication. Its flag and token become
        // fidoData for the page.
        val fidoToken = tokenResponse.data?.fidoInfo?.fidoToken
        if (!fidoToken.isNullOrEmpty()) {
            fidoTokenInfo = PreRequisiteData(tokenResponse.reqId, tokenResponse.data?.fidoInfo?.fidoToken)
            val fidoAuthYn = tokenResponse.data?.fidoInfo?.fidoAuthYn ?: ""
            fidoData = FidoResponse(fidoAuthYn, fidoToken)
            applyTokenResponse(tokenResponse, fidoData, requestFido)
            return
        }

        // Second pass of the SmilePay round started in onFidoAuthResult. It applies the token
        // without authenticating again.
        if (payPgType == PgType.SmilePay && fidoRequested) {
            applyTokenResponse(tokenResponse, fidoData, requestFido)
            return
        }
        requestFidoAuth(tokenResponse, requestFido, showDialog)
    }

    /**
     * Any web error shows the fail screen with TemporaryError. The error text is only logged.
     */
    override fun onError(error: String?) {
        Logger.e("onReceiveError call: $error")

        binding.failBinding.emoticonState = PaymentError.TemporaryError
        setPayType(PayType.Fail)
    }

    override fun onTimeout() {
        Logger.e("onTimeoutOccurred call")

        binding.failBinding.emoticonState = PaymentError.TemporaryError
        setPayType(PayType.Fail)
    }

    /**
     * Ends the loading started in applyTokenResponse or in the token and barcode requests.
     */
    override fun onPageFinished() {
        hideLoading()
    }

    private fun onSmilePayError() {
        Logger.e("onReceiveError call: onSmilePayError")

        binding.failBinding.emoticonState = PaymentError.SmilePay
        setPayType(PayType.Fail)
    }

    /**
     * The web page gives a request key. It is stored, and the barcode is fetched for the current
     * store type, which is normalised to "T" or "E".
     */
    override fun onBarcodeNumber(payReqKey: String) {
        Logger.i("onOpenPaymentBarcode call")

        this.payReqKey = payReqKey

        showLoading()

        val account = AccountManager.getInstance(requireContext())
        val mallType = account.getString(KEY_CURR_STORE_TYPE, "E")
        // Example: a stored "T" stays "T". "E", or any other value, becomes "E".
        val mallTypeValue = if (mallType == "T") "T" else "E"

        PayApi(requireContext()).fetchPayBarcode(
            payReqKey,
            mallTypeValue,
            object : PayApi.BarcodeCallback {
                override fun onSuccess(barcodeData: PayBarcodeData) {
                    hideLoading()

                    // Barcode data without a number counts as an error.
                    if (barcodeData.barcodeNo == null) {
                        onError(null)
                        return
                    }

                    // The mall type is stored on the data, so later option requests in
                    // barcodeOptionListener reuse it.
                    barcodeData.mallType = mallTypeValue
                    setPayType(PayType.Barcode)
                    // Example: PgType.SmilePay gets a 180000 ms (3:00) countdown. Other PG types
                    // get 120000 ms (2:00).
                    showBarcodeWithTime(
                        data = barcodeData,
                        remainMillis = if (payPgType == PgType.SmilePay) 180000L else 120000L
                    )
                }

                // Forbidden leads to a dialog and then a full restart without FIDO info.
                override fun onForbidden() {
                    hideLoading()
                    AppDialogs.showOkDialog(requireContext()) {
                        clearFidoInfo()
                        resetPaymentState()
                    }
                }

                override fun onFail(error: String?) {
                    hideLoading()
                    onError(error)
                    Toast.makeText(requireContext(), R.string.common_temporary_error, Toast.LENGTH_SHORT).show()
                }

                // A conflict shows the fail screen with the SmilePay error.
                override fun onConflict() {
                    hideLoading()
                    onSmilePayError()
                }
            }
        )
    }

    /**
     * Ends a payment successfully. It stops the barcode countdown and its screen effects, then
     * shows the Success step with the given status.
     */
    override fun onResult(paymentSuccess: ResultStatus, receiptUrl: String) {
        Logger.i("onPaymentSuccess called, receiptUrl: $receiptUrl")

        this.receiptUrl = receiptUrl

        lifecycleHelper?.restoreBrightness()
        setScreenAwake(false)
        countDownTimer?.cancel()
        binding.successBinding.resultState = paymentSuccess
        binding.setTutorialEnabled(false)
        setPayType(PayType.Success)
    }

    /**
     * Ends a payment with an error. The emoticon state is set before any step change, so the fail
     * screen draws the right error once it appears.
     */
    override fun onPaymentError(paymentError: PaymentError, receiptUrl: String) {
        Logger.e("onPaymentFail called, paymentError: ${paymentError.messageResId}")

        this.receiptUrl = receiptUrl
        lifecycleHelper?.restoreBrightness()
        setScreenAwake(false)
        countDownTimer?.cancel()
        binding.failBinding.emoticonState = paymentError
        // The four Ematicon errors enable the tutorial part and set an icon. Pos, Sco and PosFail
        // switch to Fail only after their alert is dismissed. ScoFail and other errors switch
        // immediately.
        when (paymentError) {
            PaymentError.EmaticonPos -> {
                Glide.with(AppHelper.unwrapBaseContext(requireContext()))
                    .load(R.raw.ic_ssgpay_ic_widget_popup_fido)
                    .into(binding.failBinding.iconImage)
                binding.setTutorialEnabled(true)
                DialogHelper.showAlert(requireContext(), R.string.pay_rebio_desc) { _, _ ->
                    setPayType(PayType.Fail)
                }
            }
            PaymentError.EmaticonSco -> {
                Glide.with(AppHelper.unwrapBaseContext(requireContext()))
                    .load(R.raw.ic_ssgpay_ic_widget_popup_fido)
                    .into(binding.failBinding.iconImage)
                binding.setTutorialEnabled(true)
                DialogHelper.showAlert(requireContext(), R.string.pay_rebio_sco_desc) { _, _ ->
                    setPayType(PayType.Fail)
                }
            }
            PaymentError.EmaticonScoFail -> {
                Glide.with(AppHelper.unwrapBaseContext(requireContext()))
                    .load(R.drawable.pay_icon_warning)
                    .into(binding.failBinding.iconImage)
                binding.setTutorialEnabled(true)
                setPayType(PayType.Fail)
            }
            PaymentError.EmaticonPosFail -> {
                Glide.with(AppHelper.unwrapBaseContext(requireContext()))
                    .load(R.drawable.pay_icon_warning)
                    .into(binding.failBinding.iconImage)
                binding.setTutorialEnabled(true)
                DialogHelper.showAlert(requireContext(), R.string.pay_rebio_fail_desc) { _, _ ->
                    setPayType(PayType.Fail)
                }
            }
            else -> {
                // Other errors show the warning icon and disable the tutorial part.
                Glide.with(AppHelper.unwrapBaseContext(requireContext()))
                    .load(R.drawable.pay_icon_warning)
                    .into(binding.failBinding.iconImage)
                binding.setTutorialEnabled(false)
                setPayType(PayType.Fail)
            }
        }
    }

    /**
     * Applies the web page's selection to the barcode part only while in the PgWeb step.
     */
    override fun onSsgPayGoBack(selected: Boolean) {
        if (binding.payType == PayType.PgWeb) {
            binding.setBarcodeEnabled(selected)
        }
    }

    override fun onOpenSsgPay() {
        resetWithDefaultUrl()
    }

    /**
     * A 200 code clears FIDO info and restarts with the default URL. Any other code goes to the
     * fail screen.
     */
    override fun onSuccess(code: Int) {
        if (code == 200) {
            clearFidoInfo()
            resetWithDefaultUrl()
            return
        }
        onError(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view is released with the view. Later code that reaches binding.webView would
        // use a released instance.
        binding.webView.release()
        hideLoading()
    }

    /**
     * Stops the pager listener and the barcode countdown, whose callbacks write to the binding,
     * and hides the overlay shown in initViews.
     */
    override fun onDetach() {
        super.onDetach()

        binding.tutorialBinding.pager.releaseListener()
        countDownTimer?.cancel()

        fragmentDimOverlay.hide()
    }

    /**
     * Auto-swipe runs only while the tutorial is visible. onStop pauses it.
     */
    override fun onResume() {
        super.onResume()
        if (binding.payType == PayType.Tutorial) {
            binding.tutorialBinding.pager.startAutoSwipe()
        }
    }

    override fun onStop() {
        super.onStop()
        if (binding.payType == PayType.Tutorial) {
            binding.tutorialBinding.pager.stopAutoSwipe()
        }
    }

    /**
     * Listener for banner preloads. It records the ids of images that fail, so popups can skip
     * those banners.
     */
    class BannerLoadListener(
        private val data: PopupInfoData,
        private val fragment: PayFragment
    ) : RequestListener<Drawable> {

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Returning true tells Glide the event is handled, so it does not pass the event on to
            // the target.
            return true
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            Logger.i("+++++ onLoadFailed: ${data.bannerImageUrl}")
            // A banner without an id cannot be recorded, so it stays in the lists even if its
            // image failed.
            data.id?.let {
                fragment.failedBannerIds.add(it)
            }
            return true
        }
    }

    /**
     * Handles popup buttons. Either action first records the shown banners as hidden for the
     * chosen close type, when both exist. Close then shuts the screen, and confirm opens the link.
     */
    class PopupListCallback(
        private val mallBannerList: List<PopupInfoData>?,
        private val fragment: PayFragment,
        private val allBannerList: List<PopupInfoData>?
    ) : PaymentPopupDialog.PopupActionListener {
        override fun onCloseAction(closeType: String?) {
            if (closeType != null && !mallBannerList.isNullOrEmpty()) {
                // The full banner id list goes to saveHiddenPopups, which uses it to delete rows
                // for banners no longer served.
                fragment.saveHiddenPopups(closeType, mallBannerList, allBannerList?.map { it.id ?: "" })
            }
            fragment.closePay()
        }

        override fun onConfirmAction(link: String?, closeType: String?) {
            if (closeType != null && !mallBannerList.isNullOrEmpty()) {
                fragment.saveHiddenPopups(closeType, mallBannerList, allBannerList?.map { it.id ?: "" })
            }
            fragment.openSubWeb(link)
        }
    }

    /**
     * Handles the notice that the device's biometric data changed. Success stores a flag so that
     * onBioAuthFailed sends the notice only once. Either outcome ends with a null FIDO result.
     */
    class FidoChangedCallback(
        private val accountManager: AccountManager,
        private val showDialog: Boolean,
        private val fragment: PayFragment,
        private val callback: (FidoResponse?) -> Unit
    ) : FidoAuthService.FidoResultCallback {
        override fun onFailure(error: String?) {
            callback(null)
        }

        override fun onSuccess() {
            accountManager.putBoolean("pk_already_sent_device_bio_info_changed", true)
            // With showDialog set, the null result waits until the service dialog is dismissed.
            if (showDialog) {
                AppDialogs.showServiceDialog(fragment.requireContext(), "EPAY") { _, _ ->
                    callback(null)
                }
                return
            }
            callback(null)
        }
    }

    /**
     * First stage of FIDO. Every outcome except onTermsAgreed ends with a null result, either at
     * once or after a dialog. onTermsAgreed starts device authentication, whose outcome
     * FidoAuthResultHandler reports.
     */
    class FidoAuthCallbackImpl(
        private val reqId: String,
        private val fragment: PayFragment,
        private val deviceUuid: String,
        private val callback: (FidoResponse?) -> Unit,
        private val accountManager: AccountManager,
        private val showDialog: Boolean
    ) : FidoAuthService.FidoAuthCallback {
        override fun onFailure(error: String?) {
            callback(null)
        }

        override fun onSuccess() {
            callback(null)
        }

        override fun onExpired(message: String?) {
            val text = message ?: fragment.getString(R.string.fido_auth_error_default)
            DialogHelper.showAlertWithTitle(fragment.requireContext(), null, text) { _, _ ->
                callback(null)
            }
        }

        override fun onTermsMissing(code: String?) {
            callback(null)
        }

        override fun onChangeRequired(code: String?) {
            AppDialogs.showServiceDialog(fragment.requireContext(), "EPAY") { _, _ ->
                callback(null)
            }
        }

        /**
         * A non-empty reqId is required. An empty one is logged and handled as a failure, which
         * gives a null result.
         */
        override fun onTermsAgreed() {
            if (reqId.isEmpty()) {
                AppHelper.logException(InvalidParameterException("'reqId' can not be null or empty!"))
                onFailure(null)
                return
            }
            // Stays null on Android 9 (API 28) and later, so the handler's popFragment calls do
            // nothing there.
            var fidoAuthFragment: FidoAuthFragment? = null
            // older devices show the authentication screen as a fragment
            if (Build.VERSION.SDK_INT < 28) {
                fidoAuthFragment = FidoAuthFragment()
                fragment.showFragment(fidoAuthFragment)
            }
            FidoManager(fragment.requireContext(), deviceUuid, "EPAY").authenticate(
                reqId,
                FidoAuthResultHandler(fidoAuthFragment, fragment, this, callback, accountManager, deviceUuid, showDialog)
            )
        }

        /**
         * Used for cancellation and server errors. The null result waits until the info dialog is
         * dismissed.
         */
        fun showAuthCancelDialog() {
            AppDialogs.showInfoDialog(fragment.requireContext()) { _, _ ->
                callback(null)
            }
        }
    }

    /**
     * Second stage of FIDO. It first removes the authentication fragment, when there is one, and
     * then reports the outcome. Only onAuthenticated with non-null data passes a FidoResponse.
     */
    class FidoAuthResultHandler(
        private val fidoAuthFragment: FidoAuthFragment?,
        private val fragment: PayFragment,
        private val authCallback: FidoAuthCallbackImpl,
        private val callback: (FidoResponse?) -> Unit,
        private val accountManager: AccountManager,
        private val deviceUuid: String,
        private val showDialog: Boolean
    ) : FidoAuthResultListener() {
        override fun onAuthenticated(fidoData: FidoResponse?) {
            fidoAuthFragment?.popFragment()
            // Any authentication reaching this point sets the biometric flag, even if the data
            // below is null.
            fragment.useBioAuth = true
            if (fidoData == null) {
                authCallback.onFailure(null)
                return
            }
            callback(fidoData)
        }

        override fun onBioAuthFailed() {
            fidoAuthFragment?.popFragment()
            // The flag defaults to true, so the change notice is sent only when the preference
            // holds false.
            if (accountManager.getBoolean("pk_already_sent_device_bio_info_changed", true)) {
                callback(null)
                return
            }
            FidoAuthService(fragment.requireContext()).requestChangedNotice(
                FidoChangedRequest(deviceUuid),
                FidoChangedCallback(accountManager, showDialog, fragment, callback)
            )
        }

        override fun onFailure(message: String?) {
            fidoAuthFragment?.popFragment()
            AppDialogs.showErrorDialog(fragment.requireContext()) { _, _ ->
                callback(null)
            }
        }

        /**
         * The customer id is encrypted with the server key and secret and logged as an
         * AuthErrorException before the null result.
         */
        override fun onBioAuthLocked() {
            fidoAuthFragment?.popFragment()
            val ecid = try {
                AesIvEncryptor.encryptWithIv(
                    ServerConfig.getApiKey(),
                    ServerConfig.getApiSecret(),
                    AccountManager.getInstance(fragment.requireContext()).custId
                )
            } catch (e: Exception) {
                AppHelper.logException(e)
                return
            }
            AppHelper.logException(AuthErrorException("ecid: $ecid"))
            callback(null)
        }

        fun onCancel() {
            fidoAuthFragment?.popFragment()
            authCallback.showAuthCancelDialog()
        }

        override fun onCancelled() {
            onCancel()
        }

        /**
         * A server error shows the same cancel dialog as a user cancellation.
         */
        override fun onServerError(code: Int, message: String) {
            fidoAuthFragment?.popFragment()
            authCallback.showAuthCancelDialog()
        }

        override fun onFidoError(code: Int, message: String) {
            fidoAuthFragment?.popFragment()
            AppDialogs.showErrorDialog(fragment.requireContext()) { _, _ ->
                callback(null)
            }
        }

        override fun onNoContent() {
            fidoAuthFragment?.popFragment()
            callback(null)
        }
    }

    /**
     * Applies the server's confirmed option values to the barcode data as Y/N values. Reassigning
     * the data to the binding refreshes the barcode view.
     */
    class PaymentOptionUpdateCallback(
        private val fragment: PayFragment,
        private val barcodeData: PayBarcodeData
    ) : PayApi.PayOptionsCallback {
        /**
         * Hides loading on failure, although this listener never shows it.
         */
        override fun onFail(error: String?) {
            fragment.hideLoading()
            Toast.makeText(fragment.requireContext(), R.string.common_temporary_error, Toast.LENGTH_SHORT)
                .show()
            Logger.e("changePaymentOption api call fail: $error")
        }

        override fun onSuccess(
            useEmoney: Boolean,
            useCoupon: Boolean,
            useSpoint: Boolean,
            useTrCashYN: Boolean,
            useEmartiConYN: Boolean
        ) {
            barcodeData.apply {
                // E-money is written only while its toggle is visible, so a hidden option keeps
                // its previous value.
                if (fragment.binding.barcodeBinding.zoomOutButton.visibility == View.VISIBLE) {
                    this.useEmoney = useEmoney.toYn()
                }
                this.useCoupon = useCoupon.toYn()
                this.useSpoint = useSpoint.toYn()
                this.useTrCashYN = useTrCashYN.toYn()
                this.useEmartiConYN = useEmartiConYN.toYn()
            }

            fragment.binding.barcodeBinding.payBarcodeData = barcodeData
        }
    }

    /**
     * After a mall-type switch, it stores the new type on the barcode data and updates the refresh
     * flag. The option values in the response are not used.
     */
    class PaymentOptionCallback(
        private val barcodeData: PayBarcodeData,
        private val mallType: String,
        private val fragment: PayFragment
    ) : PayApi.PayOptionsCallback {
        override fun onFail(error: String?) {
            Toast.makeText(fragment.requireContext(), R.string.common_temporary_error, Toast.LENGTH_SHORT)
                .show()
            Logger.e("changePaymentOption api call fail: $error")
        }

        override fun onSuccess(
            useEmoney: Boolean,
            useCoupon: Boolean,
            useSpoint: Boolean,
            useTrCashYN: Boolean,
            useEmartiConYN: Boolean
        ) {
            barcodeData.mallType = mallType

            val showMall = mallType == "T"

            // Example: "T" clears isRefreshing. "E" sets it and also clears isEnabled.
            fragment.binding.barcodeBinding.isRefreshing = !showMall
            if (!showMall) {
                fragment.binding.barcodeBinding.isEnabled = false
            }
        }
    }
}
