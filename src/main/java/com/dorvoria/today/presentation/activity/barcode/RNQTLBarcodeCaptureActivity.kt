/*
 * Scans product barcodes with the camera or accepts a typed code, looks the item up on the server
 * and returns the resulting link to the caller through setResult. barcodeCallback ignores QR
 * formats and forwards other non-empty codes to searchItem. The confirm button does the same for
 * text typed in the slide-up search panel. searchItem maps the server's result code either to a
 * finished result carrying httpUrl or to a message dialog. showMessage clears isProcessing when
 * that dialog is dismissed so scanning can continue. Opening the search panel pauses the scanner
 * and closing it resumes it, with a slide animation between the two states.
 */
package com.dorvoria.today.presentation.activity.barcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import base.BaseBindingActivity
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.barcode.SearchItemResponse
import com.dorvoria.today.data.remote.api.BarcodeApi
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.camera.CameraSettings
import app.databinding.ItemSearchScannerBinding
import app.ui.support.DialogHelper
import app.network.ServerUrls
import com.dorvoria.today.R
import app.ui.AnimationEndListener
import app.ui.DebouncedClickListener

class RNQTLBarcodeCaptureActivity : BaseBindingActivity<ItemSearchScannerBinding>() {

    /**
     * Read from the qrcode_qtl_store extra and sent with each search; empty when the extra is
     * missing.
     */
    private var jobCode = ""
    /**
     * Blocks further scan results once a camera search is in flight; only dismissal of a
     * showMessage dialog clears it.
     */
    private var isProcessing = false

    override fun inflateBinding(layoutInflater: LayoutInflater): ItemSearchScannerBinding {
        return ItemSearchScannerBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        jobCode = intent.extras?.getString("qrcode_qtl_store") ?: ""

        binding.barcodeView.barcodeView.cameraSettings.focusMode = CameraSettings.FocusMode.CONTINUOUS
        binding.barcodeView.decodeContinuous(barcodeCallback)

        binding.flashButton.setOnClickListener(clickListener)
        binding.cameraButton.setOnClickListener(clickListener)
        binding.autoFocusCheckBox.setOnClickListener(clickListener)
        binding.bottomDivider.setOnClickListener(clickListener)
        binding.topDivider.setOnClickListener(clickListener)
        binding.confirmButton.setOnClickListener(clickListener)
        binding.cancelButton.setOnClickListener(clickListener)
    }

    private val clickListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(view: View?) {
            when (view?.id) {
                R.id.close_button -> finish()
                // Returns the quick-history URL from ServerUrls under the same link key that a
                // successful search uses, so the caller receives both alike.
                R.id.camera_button -> {
                    val intent = Intent().apply {
                        putExtra("link", ServerUrls.quickHistoryUrl)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

                // A checkbox has already toggled its checked state when its click is delivered, so
                // toggleTorch reads the new state.
                R.id.auto_focus_check_box -> toggleTorch()
                R.id.bottom_divider -> toggleSearchPanel(true)
                R.id.cancel_button, R.id.top_divider -> toggleSearchPanel(false)
                R.id.confirm_button -> {
                    // Blank or whitespace-only input is ignored, and the keyboard is hidden before
                    // the search starts.
                    if (binding.codeInput.text.toString().trim().isNotEmpty()) {
                        val imm =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(binding.codeInput.windowToken, 0)
                        searchItem(binding.codeInput.text.toString())
                    }
                }
            }
        }

        // Torch state follows the checkbox, and the background drawable is swapped to match.
        private fun toggleTorch() {
            if (binding.autoFocusCheckBox.isChecked) {
                binding.barcodeView.setTorchOn()
                binding.autoFocusCheckBox.setBackgroundResource(R.drawable.flashOnBackground)
            } else {
                binding.barcodeView.setTorchOff()
                binding.autoFocusCheckBox.setBackgroundResource(R.drawable.flashOffBackground)
            }
        }

        // Opening clears the input, shows the panel, unchecks the flash box and pauses scanning.
        // Closing resumes scanning and hides the keyboard, while the slide-out animation later
        // hides the panel.
        private fun toggleSearchPanel(isVisible: Boolean) {
            animateSearchPanel(isVisible)
            if (isVisible) {
                binding.codeInput.requestFocus()
                binding.codeInput.setText("")
                binding.containerLayout.visibility = View.VISIBLE
                binding.autoFocusCheckBox.isChecked = false
                binding.barcodeView.pause()
            } else {
                binding.barcodeView.resume()
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(binding.codeInput.windowToken, 0)
            }
        }

        private fun animateSearchPanel(isVisible: Boolean) {
            // The slide distance is the screen height minus a 25 dp strip, rounded up, and minus
            // 57 dp converted by AppHelper.dpToPx. At density 3.0 on a 2400-pixel screen the strip
            // is ceil(75.0) = 75 px, and if dpToPx gives 171 the distance is 2400 - 75 - 171 =
            // 2154 px.
            val scanHeight = Math.ceil((25 * resources.displayMetrics.density).toDouble()).toInt()
            val searchHeight = resources.displayMetrics.heightPixels - scanHeight - AppHelper.dpToPx(context, 57f).toInt()

            val translateAnimation = if (isVisible) {
                // Slides up from searchHeight below to the resting place; the keyboard is
                // requested only after the 300 ms animation ends, once the input has arrived.
                TranslateAnimation(0F, 0F, searchHeight.toFloat(), 0F).apply {
                    duration = 300
                    fillAfter = false
                    setAnimationListener(object : AnimationEndListener() {
                        override fun onAnimationEnd(animation: Animation?) {
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.showSoftInput(binding.codeInput, 0)
                        }
                    })
                }
            } else {
                // Slides down out of view; because fillAfter is false the panel would snap back at
                // the end, so the end listener sets it to GONE.
                TranslateAnimation(0F, 0F, 0F, searchHeight.toFloat()).apply {
                    duration = 300
                    fillAfter = false
                    setAnimationListener(object : AnimationEndListener() {
                        override fun onAnimationEnd(animation: Animation?) {
                            binding.containerLayout.visibility = View.GONE
                        }
                    })
                }
            }

            binding.containerLayout.startAnimation(translateAnimation)
        }
    }

    private val barcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // The trimmed text is used only for the emptiness check; searchItem receives the
            // untrimmed text.
            val barcode = result.text?.trim()
            // QR codes are skipped without setting isProcessing, so scanning goes on.
            if ("" != barcode && !result.barcodeFormat.toString().contains("QR") && !isProcessing) {
                isProcessing = true
                searchItem(result.text)
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        }
    }

    /**
     * Each call creates a new BarcodeApi and sends the code with jobCode.
     */
    private fun searchItem(barcode: String) {
        val barcodeApi = BarcodeApi(context)
        barcodeApi.searchItem(barcode, jobCode, object : BarcodeApi.SearchItemListener {
            override fun onSuccess(result: SearchItemResponse?) {
                // A null response or empty result code counts as an error. "00" with a URL
                // finishes with that link, and "00" without one shows the not-found notice. "01"
                // shows the server's message only when it is non-empty, and every other case shows
                // the generic error.
                if (result != null && result.resultCode?.isNotEmpty() == true) {
                    if ("00" == result.resultCode.trim()) {
                        if (result.httpUrl == null || result.httpUrl.isEmpty()) {
                            showMessage(getString(R.string.itemSearchNotice))
                        } else {
                            val intent = Intent().apply {
                                putExtra("link", result.httpUrl)
                            }
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    } else if ("01" == result.resultCode.trim() && result.resultMsg != null && result.resultMsg.isNotEmpty()) {
                        showMessage(result.resultMsg)
                    } else {
                        showMessage(getString(R.string.itemSearchError))
                    }
                } else {
                    showMessage(getString(R.string.itemSearchError))
                }
            }

            override fun onFailure() {
                showMessage(getString(R.string.itemSearchError))
            }
        })
    }

    /**
     * Every search outcome that does not finish the activity ends here, and dismissing the dialog
     * re-enables scanning.
     */
    private fun showMessage(message: String?) {
        DialogHelper.showTitledMessage(context, null, message) { dialog, _ ->
            dialog.dismiss()
            isProcessing = false
        }
    }

    override fun onResume() {
        super.onResume()
        // The scanner preview follows the activity lifecycle: resumed here, paused in onPause.
        binding.barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        binding.barcodeView.pause()
    }

}
