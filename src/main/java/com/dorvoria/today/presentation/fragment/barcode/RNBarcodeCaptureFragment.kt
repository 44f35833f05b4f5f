/*
 * Reads barcodes and QR codes from the camera continuously and routes each decoded value by the
 * barcode type passed in the arguments. initViews reads the view mode and barcode type, sets the
 * title and hint, and starts decoding into a BarcodeResultListener. The listener and the fragment
 * share the processing flag. setCornerState(true) blocks further results and lights the four
 * viewfinder corners, and the finishing branches call setCornerState(false) to accept scans again.
 * Depending on type and format, a scan triggers an e-money lookup, opens a link, saves points, or
 * searches for an item URL.
 */
package com.dorvoria.today.presentation.fragment.barcode

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.remote.api.BarcodeApi
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import app.databinding.ScannerBinding
import app.ui.support.DialogHelper
import logging.TreeLogger
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.camera.CameraSettings
import com.dorvoria.today.R
import java.lang.ref.WeakReference

class RNBarcodeCaptureFragment : BaseFragment<ScannerBinding>() {

    companion object {
        /**
         * View modes read from KEY_QRCODE_TYPE; each selects a title and hint pair in initViews.
         */
        const val CASE_1       = 1
        const val CASE_2       = 2
        const val CASE_3       = 3
        const val CASE_4       = 4

        // Barcode Types
        const val PROMO    = 0
        /**
         * Barcode types read from KEY_BARCODE_TYPE; any type other than EMONEY and POINT, PROMO
         * included, takes the general route in barcodeResult.
         */
        const val POINT = 2
        const val EMONEY = 4

        // Bundle keys
        const val KEY_QRCODE_TYPE  = "qrcode_type"
        const val KEY_BARCODE_TYPE   = "barcode_type"
    }

    /**
     * Assigned in initViews, then paused and resumed with the fragment lifecycle.
     */
    private var decoratedBarcodeView: DecoratedBarcodeView? = null

    /**
     * Created with the fragment and holds a reference to it, so it can read and write the
     * fragment's private state.
     */
    private val barcodeListener = BarcodeResultListener(this)

    /**
     * True while a scan is being handled; barcodeResult drops every result until
     * setCornerState(false) clears it.
     */
    private var processing = false
    /**
     * Both defaults are overwritten from the arguments in initViews.
     */
    private var barcodeType = PROMO
    private var qrcodeType = CASE_1

    override fun createBinding(inflater: LayoutInflater): ScannerBinding {
        return ScannerBinding.inflate(inflater)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        decoratedBarcodeView = binding.barcodeView
        decoratedBarcodeView?.barcodeView?.cameraSettings?.setFocusMode(CameraSettings.FocusMode.CONTINUOUS)
        // Continuous decoding delivers a result for every decoded frame, so the processing flag is
        // what prevents the same code from being handled twice.
        decoratedBarcodeView?.decodeContinuous(barcodeListener)
        // The empty listener makes the overlay consume taps so they do not reach the views beneath
        // it.
        binding.overlayView.setOnClickListener { }
        // popFragment asks the activity to pop all fragments, not only this one.
        binding.backButton.setOnClickListener { popFragment() }

        // 받은 Bundle 값으로 viewType(qrcodeType, barcodeType) 셋팅
        qrcodeType = arguments?.getInt(KEY_QRCODE_TYPE, 1) ?: 1
        // Missing arguments give CASE_1 and PROMO; a mode outside 1 to 4 matches no branch below,
        // so the layout's own texts remain.
        barcodeType = arguments?.getInt(KEY_BARCODE_TYPE, 0) ?: 0

        when (qrcodeType) {
            CASE_1 -> {
                binding.resultText.setText(R.string.titleCase1)
                binding.hintText.setText(R.string.hintCommon)
            }
            CASE_2 -> {
                binding.resultText.setText(R.string.titleCase2)
                binding.hintText.setText(R.string.hintCase2)
            }
            CASE_3 -> {
                binding.resultText.setText(R.string.titleCase3)
                binding.hintText.setText(R.string.hintCommon)
            }
            CASE_4 -> {
                binding.resultText.setText(R.string.titleCase4)
                binding.hintText.setText(R.string.hintCase4)
            }
        }
    }

    /**
     * The base class calls this only when it creates a new contentLayout; here the loading overlay
     * fills the bottom panel.
     */
    override fun attachContent() {
        contentLayout?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        binding.bottomPanel.addView(contentLayout)
    }

    override fun onPause() {
        super.onPause()
        // Stops the camera while the fragment is not visible; onResume restarts it.
        decoratedBarcodeView?.pause()
    }

    override fun onResume() {
        super.onResume()
        decoratedBarcodeView?.resume();
    }

    class BarcodeResultListener(private val fragment: RNBarcodeCaptureFragment) : BarcodeCallback {

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        }

        override fun barcodeResult(result: BarcodeResult) {
            val barCode =
                result.text
            val barcodeFormat =
                result.barcodeFormat.toString()

            if (barCode != null && !fragment.processing) {
                // Set before dispatching, so frames decoded during the network calls below are
                // ignored.
                setCornerState(true)
                when(fragment.barcodeType) {
                    EMONEY -> {
                        // The format name is matched as a substring, so QR_CODE qualifies and
                        // formats such as EAN_13 do not.
                        if (barcodeFormat.contains("QR")) {
                            val qrCode = Uri.parse(result.toString())
                            // A missing mst_sral_no parameter is sent as an empty string.
                            val mstSralNo = qrCode.getQueryParameter("mst_sral_no") ?: ""
                            BarcodeApi(fragment.baseContext).fetchEMoneyByQr(mstSralNo) { response ->
                                when (response?.status) {
                                    "200" -> {
                                        // The link embeds the whole scan result, not only the
                                        // serial number.
                                        val webLink =
                                            "shopapp://open_margin_pop_webpage/?link=${result}"
                                        (fragment.baseContext as MainActivity?)?.handleCommandLink(
                                            "open_margin_pop_webpage",
                                            webLink
                                        )
                                    }

                                    else -> {
                                        // Any status other than "200", including a null response,
                                        // shows the server message; scanning resumes only when the
                                        // dialog callback runs.
                                        DialogHelper.showTitledMessage(fragment.baseContext, "", response?.msg) { _, _ ->
                                            setCornerState(false)
                                        }
                                    }
                                }
                            }
                        } else {
                            TreeLogger.debug("QR이 아닌 경우")
                            setCornerState(false)
                        }
                    }
                    else -> {
                        // QR codes with the ISP prefix are not opened here and fall through to the
                        // POINT or processResult branches.
                        if (barcodeFormat.contains("QR") && !barCode.startsWith("http://shop.example/ISP")) {
                            LinkHelper.openIntentUrl(fragment.baseContext, barCode)
                            setCornerState(false)
                        } else if (fragment.barcodeType == POINT) {
                            // Receives non-QR codes and ISP-prefixed QR codes; the API callback
                            // releases the corners.
                            if (barCode.isNotEmpty() && barcodeFormat.isNotEmpty()) {
                                BarcodeApi(fragment.baseContext).fetchSavePoint(barCode) {
                                    setCornerState(false)
                                }
                            }
                        } else {
                            processResult(barCode, barcodeFormat)
                        }
                    }
                }
            }
        }

        /**
         * Handles the remaining cases: ISP-prefixed QR codes open in the main web page, and any
         * other non-empty barcode is looked up by the server.
         */
        private fun processResult(barCode: String, barcodeFormat: String) {
            if (barCode.isNotEmpty() && barcodeFormat.isNotEmpty()) {
                if (barcodeFormat.contains("QR")) {
                    setCornerState(false)
                    // The stack is popped first, and the link is opened after a delay so that it
                    // does not land on the scanner.
                    fragment.popFragment()

                    // The handler is held weakly, so a new main-looper handler is created if the
                    // old one was cleared.
                    fragment.uiHandler?.get() ?: run { fragment.uiHandler = WeakReference(Handler(Looper.getMainLooper())) }
                    // The 200 ms delay lets the pop finish before the main web page is opened.
                    fragment.uiHandler?.get()?.postDelayed({
                        val webLink = "shopapp://open_main_webpage/?link=${barCode}"
                        (fragment.baseContext as MainActivity?)?.handleCommandLink("open_main_webpage", webLink)
                    }, 200)
                } else {
                    // The barcode type is forwarded with the code; ScanApiCallback reports the
                    // outcome and releases the corners.
                    BarcodeApi(fragment.baseContext)
                        .searchItemUrlByBarcode(
                            barCode,
                            fragment.barcodeType,
                            ScanApiCallback(fragment, this)
                        )
                }
            }
        }

        /**
         * Turns the item search result into a browser open or an error dialog, then re-enables
         * scanning through the listener.
         */
        private class ScanApiCallback(
            private val fragment: RNBarcodeCaptureFragment,
            private val listener: BarcodeResultListener
        ) : BarcodeApi.BarcodeSearchListener {
            override fun onSuccess(itemUrl: String?) {
                // A null or empty URL counts as no match, and scanning resumes only after the
                // dialog is dismissed.
                if (itemUrl.isNullOrEmpty()) {
                    DialogHelper.showTitledMessage(
                            fragment.baseContext,
                            null,
                            fragment.getString(R.string.errorEmptyValue)
                    ) { x, y ->
                        x.dismiss()
                        listener.setCornerState(false)
                    }
                    return
                }
                LinkHelper.openExternalUrl(fragment.baseContext, itemUrl)
                listener.setCornerState(false)
            }

            /**
             * A failed search shows an error, and scanning resumes when the dialog callback runs.
             */
            override fun onFailure() {
                DialogHelper.showTitledMessage(
                    fragment.baseContext,
                    null,
                    fragment.getString(R.string.errorScanFailed)
                ) { dialog, which ->
                    dialog.dismiss()
                    listener.setCornerState(false)
                }
            }
        }

        /**
         * This is the only place processing changes, so the corner drawables always match whether
         * scans are accepted.
         */
        private fun setCornerState(state: Boolean) {
            fragment.processing = state

            if (state) {
                fragment.binding.cornerBottomLeft.setBackgroundResource(R.drawable.cornerBottomLeftActive)
                fragment.binding.cornerTopLeft.setBackgroundResource(R.drawable.cornerTopLeftActive)
                fragment.binding.cornerBottomRight.setBackgroundResource(R.drawable.cornerBottomRightActive)
                fragment.binding.cornerTopRight.setBackgroundResource(R.drawable.cornerTopRightActive)
            } else {
                fragment.binding.cornerBottomLeft.setBackgroundResource(R.drawable.cornerBottomLeftIdle)
                fragment.binding.cornerTopLeft.setBackgroundResource(R.drawable.cornerTopLeftIdle)
                fragment.binding.cornerBottomRight.setBackgroundResource(R.drawable.cornerBottomRightIdle)
                fragment.binding.cornerTopRight.setBackgroundResource(R.drawable.cornerTopRightIdle)
            }
        }
    }
}
