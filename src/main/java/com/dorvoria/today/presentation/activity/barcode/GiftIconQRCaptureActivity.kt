/*
 * Runs a continuous camera scan for gift-icon codes and hands a result back to the calling screen
 * through setResult. Decoded frames go to barcodeCallback. There, QR codes holding a valid URL are
 * either returned to the caller or opened in another screen. Other barcode formats, like text
 * typed into inputField, are sent to the server by submitCode. A result code of "00" returns the
 * redirect URL and closes the screen, while any other reply or a failure shows a dialog.
 * isProcessing is shared by these paths so one scan is handled at a time; a dialog dismissal
 * clears it, and so does onResume after an opened link.
 */
package com.dorvoria.today.presentation.activity.barcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import base.BaseBindingActivity
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.model.barcode.GiftIconResponse
import com.dorvoria.today.data.remote.api.BarcodeApi
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.camera.CameraSettings
import app.databinding.BarcodeScanBinding
import app.ui.support.DialogHelper
import com.dorvoria.today.R
import app.ui.DebouncedClickListener

class GiftIconQRCaptureActivity : BaseBindingActivity<BarcodeScanBinding>() {

    /**
     * Sent with every gift-icon request; empty when the launching intent has no job_code extra.
     */
    private var jobCode = ""
    /**
     * Set when a scan starts being handled, so later frames from decodeContinuous are ignored
     * until a dialog is dismissed, a non-URL QR is seen, or onResume follows an opened link.
     */
    private var isProcessing = false
    /**
     * Lets onResume tell that the user is returning from a scanned link and scanning must be
     * re-armed.
     */
    private var isLinkOpened = false

    override fun inflateBinding(layoutInflater: LayoutInflater): BarcodeScanBinding {
        return BarcodeScanBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        jobCode = intent.getStringExtra("job_code") ?: ""

        binding.barcodeView.barcodeView.cameraSettings.focusMode = CameraSettings.FocusMode.CONTINUOUS
        // decodeContinuous keeps delivering results after each hit, which is why barcodeCallback
        // guards against repeats itself.
        binding.barcodeView.decodeContinuous(barcodeCallback)

        binding.titleText.setOnClickListener(clickListener)
        binding.iconView.setOnClickListener(clickListener)
        binding.closeButton.setOnClickListener(clickListener)

        // Pressing Done submits the typed text and consumes the action; any other editor action
        // returns false and falls through to default handling.
        binding.inputField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitCode(binding.inputField.text.toString(), jobCode)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private val clickListener = object : DebouncedClickListener() {
        override fun onDebouncedClick(view: View?) {
            // Actions are chosen by the clicked view's id.
            when (view?.id) {
                R.id.torchButton -> {
                    toggleTorch()
                }
                R.id.navigationButton -> finish()
                R.id.guideImage -> {
                    val code = binding.inputField.text.toString()
                    submitCode(code, jobCode)
                }
            }
        }

        // The flag stored in the binding is flipped first and then read back, so the camera torch
        // always ends up matching it.
        private fun toggleTorch() {
            binding.setTorchOn(!binding.getTorchOn())
            if (binding.getTorchOn()) {
                binding.barcodeView.setTorchOn()
            } else {
                binding.barcodeView.setTorchOff()
            }
        }
    }

    private val barcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            // Null text and any scan arriving while another is being handled are dropped.
            if (result.text != null && !isProcessing) {
                isProcessing = true
                // The format name is matched by substring, so any format whose name contains QR
                // takes the link path.
                if (result.barcodeFormat.toString().contains("QR")) {
                    val link = result.text
                    if (AppHelper.isValidUrl(link)) {
                        // ISP links go back to the caller, other URLs are opened directly
                        if (link.startsWith("http://store.example/ISP")) {
                            val intent = Intent().apply {
                                putExtra("ISP", true)
                                putExtra("ispurl", link)
                            }
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        } else {
                            LinkHelper.openIntentUrl(context, result.text)
                            // isProcessing stays set while the link is open; onResume clears both
                            // flags when the user comes back.
                            isLinkOpened = true
                        }
                    } else {
                        // A QR text that is not a valid URL releases the lock at once so the next
                        // frame can be tried.
                        isProcessing = false
                    }
                } else {
                    val barcode = result.text
                    submitCode(barcode, jobCode)
                }
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {
        }
    }

    /**
     * Null or empty input returns without contacting the server. Each call creates a new
     * BarcodeApi. The listener ends either by finishing with the redirect URL or by a dialog whose
     * dismissal unlocks scanning.
     */
    fun submitCode(barcode: String?, jobCode: String) {
        if (barcode != null && barcode.isNotEmpty()) {
            val barcodeApi = BarcodeApi(context)
            barcodeApi.requestGiftIcon(barcode, jobCode, object : BarcodeApi.GiftIconListener {
                override fun onSuccess(result: GiftIconResponse?) {
                    // Comparing against the literal keeps a null response on the message path,
                    // where result?.resultMsg may itself be null.
                    if ("00" == result?.resultCode) {
                        val intent = Intent().apply {
                            putExtra("extra_scan_result", result?.redirectUrl)
                        }
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else {
                        DialogHelper.showTitledMessage(context, null, result?.resultMsg) { dialog, _ ->
                            dialog.dismiss()
                            isProcessing = false
                        }
                    }
                }

                override fun onFailure() {
                    DialogHelper.showTitledMessage(context, null, getString(R.string.giftIconRequestError)) { dialog, _ ->
                        dialog.dismiss()
                        isProcessing = false
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-arms scanning after returning from an opened link, before the preview restarts.
        if (isLinkOpened) {
            isLinkOpened = false
            isProcessing = false
        }
        // The scanner preview is resumed here and paused in onPause, following the activity
        // lifecycle.
        binding.barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        binding.barcodeView.pause()
    }

    companion object
}
