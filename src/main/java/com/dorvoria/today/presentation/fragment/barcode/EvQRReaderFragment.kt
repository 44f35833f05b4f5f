/*
 * QR entry screen that uses a ZXing DecoratedBarcodeView with continuous decoding, plus a field
 * for typing the value by hand. A scanned QR code is reported as onScanResult("00", text) and a
 * typed value as onScanResult("01", text). The back button asks for confirmation and then reports
 * a cancel. Every path pops the fragment before calling the listener. The camera is paused and
 * resumed together with the fragment.
 */
package com.dorvoria.today.presentation.fragment.barcode

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.dorvoria.today.R
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.camera.CameraSettings
import app.databinding.ScannerLayoutBinding
import app.ui.DebouncedClickListener
import app.ui.support.DialogHelper

class EvQRReaderFragment : BaseFragment<ScannerLayoutBinding>() {
    interface QrReaderListener {
        fun onScanResult(value: String, code: String)
        fun onScanCancelled()
    }

    private var barcodeView: DecoratedBarcodeView? = null
    private var resultListener: QrReaderListener? = null
    /**
     * Continuous decoding keeps delivering the same code, so this flag limits the scan path to a
     * single result.
     */
    private var resultSent: Boolean = false

    override fun initViews(savedInstanceState: Bundle?) {
        barcodeView = binding.barcodeView
        // Continuous focus lets the camera keep refocusing while it waits for a code.
        barcodeView?.barcodeView?.cameraSettings
            ?.setFocusMode(CameraSettings.FocusMode.CONTINUOUS)
        // The callback is a property initialised at construction, so it already exists when
        // initViews runs.
        barcodeView?.decodeContinuous(callback)
        // All three views share one debounced listener that branches on the view id.
        binding.divider.setOnClickListener(buttonClickListener)
        binding.backButton.setOnClickListener(buttonClickListener)
        binding.statusText.setOnClickListener(buttonClickListener)
    }

    override fun attachContent() {
        val matchParent = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (contentLayout != null)
            contentLayout!!.layoutParams = matchParent
        binding.root.addView(contentLayout)
    }

    /**
     * The divider branch does nothing, which only keeps taps on it from reaching views underneath.
     */
    private val buttonClickListener: DebouncedClickListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(view: View?) {
            val id = view?.id
            if (id == R.id.backButton) {
                DialogHelper.showMessageWithAction(
                    baseContext, getString(
                        R.string.scanCancelConfirm,
                    )
                ) { _: DialogInterface?, _: Int ->
                    popFragment()
                    if (resultListener != null) {
                        resultListener!!.onScanCancelled()
                    }
                }
            } else if (id == R.id.divider) {
            } else if (id == R.id.statusText) {
                // An empty entry shows the inputRequired dialog and keeps the screen open. A
                // non-empty entry hides the keyboard, closes the screen and delivers the typed
                // text tagged "01".
                val value = binding.inputField.text.toString()
                if (value.isNotEmpty()) {
                    AppHelper.hideKeyboard(baseContext)
                    popFragment()
                    if (resultListener != null) {
                        resultListener!!.onScanResult("01", value)
                    }
                } else {
                    DialogHelper.showTitledMessage(
                        baseContext, null,
                        getString(
                            R.string.inputRequired,
                        )
                    ) { _: DialogInterface?, _: Int -> }
                }
            }
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): ScannerLayoutBinding {
        return ScannerLayoutBinding.inflate(layoutInflater)
    }

    /**
     * Same confirmation-then-cancel sequence as the back button, exposed so callers outside the
     * fragment can start it.
     */
    fun showCancelDialog() {
        DialogHelper.showMessageWithAction(
            baseContext, getString(
                R.string.scanCancelConfirm,
            )
        ) { _: DialogInterface?, _: Int ->
            popFragment()
            if (resultListener != null) {
                resultListener!!.onScanCancelled()
            }
        }
    }

    fun setResultListener(resultListener: QrReaderListener?) {
        this.resultListener = resultListener
    }

    private val callback: BarcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult?) {
            // Null results, empty text and empty format names are ignored without setting
            // resultSent, so decoding goes on.
            if (result == null) return
            val barcodeValue = result.text
            val barcodeFormat = result.barcodeFormat.toString()
            if (barcodeValue == null || barcodeValue.isEmpty()) return
            if (barcodeFormat == null || barcodeFormat.isEmpty()) return
            // Only formats whose name contains "QR" are accepted. The flag is set before popping
            // so that later frames cannot deliver a second result.
            if (!resultSent && barcodeFormat.contains("QR")) {
                resultSent = true
                popFragment()
                if (resultListener != null) {
                    resultListener!!.onScanResult("00", barcodeValue)
                }
            }
        }

        // Candidate points are not used.
        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    /**
     * Pausing and resuming the scanner with the fragment releases the camera while the screen is
     * not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        barcodeView?.pause()
    }

    override fun onResume() {
        super.onResume()
        barcodeView?.resume()
    }
}
