/*
 * Scans non-QR barcodes with the camera, or takes one typed into a slide-up input panel, and looks
 * up the item with a store code taken from the launching intent. A found item's URL goes back to
 * the caller under "link" through setResult, and the activity finishes. The camera callback uses
 * the scanning flag to send one lookup at a time. Every failure path ends in showErrorMessage, and
 * dismissing its alert clears that flag. A history button returns a fixed history URL under the
 * same "link" key.
 */
package com.dorvoria.today.ui.activity.barcode

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import animation.SimpleAnimationListener
import base.BaseBindingActivity
import com.dorvoria.today.R
import com.dorvoria.today.net.model.SearchItemResponse
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.camera.CameraSettings
import config.ApiUrls
import databinding.RnqtlBarcodeCaptureBinding
import kotlin.math.ceil
import listener.ClickListener
import network.NetworkRequester
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import app.ui.support.DialogHelper

/**
 * 바코드 스캔 액티비티
 */
@Suppress("DEPRECATION")
class RNQTLBarcodeCaptureActivity : BaseBindingActivity<RnqtlBarcodeCaptureBinding>() {
    /**
     * Only the camera callback checks and raises this; typed searches neither check nor set it. It
     * is lowered only in showErrorMessage, since on success the activity finishes.
     */
    private var scanning = false
    // 인텐트로 전달받아 상품 검색 요청에 함께 보내는 값
    private var qtlStoreCode = ""

    override fun createBinding(layoutInflater: LayoutInflater): RnqtlBarcodeCaptureBinding {
        return RnqtlBarcodeCaptureBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        val bundle = intent.extras
        // Missing extras or a missing key give an empty store code, which is still sent with every
        // search.
        qtlStoreCode = bundle?.getString("qrcode_qtl_store") ?: ""

        // 연속 자동 초점 모드
        binding.barcodeScanner.barcodeView.cameraSettings.focusMode = CameraSettings.FocusMode.CONTINUOUS
        binding.barcodeScanner.b(barcodeCallback)
        binding.btnClose.setOnClickListener(clickListener)
        binding.btnHistory.setOnClickListener(clickListener)
        binding.checkCaptureFlashOn.setOnClickListener(clickListener)
        binding.barcodeInputShowBackground.setOnClickListener(clickListener)
        binding.barcodeInputHideBackground.setOnClickListener(clickListener)
        binding.buttonBarcodeInputOk.setOnClickListener(clickListener)
        binding.buttonBarcodeInputCancel.setOnClickListener(clickListener)
    }

    /** 바코드 검색 */
    private fun searchBarcode(barcode: String) {
        NetworkRequester(context).searchItem(barcode, qtlStoreCode, object : NetworkRequester.ItemCallback {
            override fun onFailure() {
                showErrorMessage(getString(R.string.msg_barcode_common_error))
            }

            override fun onSuccess(response: SearchItemResponse?) {
                // "00" with a null or empty httpUrl reports the item as not found. "01" with a
                // message shows the server's message. Any other code, "01" without a message, a
                // null response or an empty code shows the common error.
                if (response != null && !response.resultCode.isNullOrEmpty()) {
                    if ("00" == response.resultCode.toString().trim()) {
                        if (response.httpUrl == null || response.httpUrl!!.length == 0) {
                            showErrorMessage(getString(R.string.msg_barcode_item_not_exists))
                        } else {
                            val intent = Intent()
                            intent.putExtra("link", response.httpUrl)
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    } else if ("01" == response.resultCode.toString().trim()
                        && !response.resultMsg.isNullOrEmpty()) {
                        showErrorMessage(response.resultMsg)
                    } else {
                        showErrorMessage(getString(R.string.msg_barcode_common_error))
                    }
                } else {
                    showErrorMessage(getString(R.string.msg_barcode_common_error))
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        binding.barcodeScanner.f()
    }

    override fun onResume() {
        super.onResume()
        binding.barcodeScanner.h()
    }

    private val barcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            val intentData = result.text
            // Text that is empty or only whitespace is skipped.
            if ("" != intentData?.trim()) {
                // QR codes are never looked up on this screen, and they do not raise the scanning
                // flag.
                if (!result.barcodeFormat.toString().contains("QR")) {
                    // 바코드 스캔 성공
                    if (!scanning) {
                        scanning = true
                        searchBarcode(result.text)
                    }
                }
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    private val clickListener = object : ClickListener() {
        override fun onViewClick(view: View?) {
            when (view?.id) {
                // The check box's state after the click decides which scanner call runs and which
                // flash drawable is shown.
                R.id.check_capture_flash_on -> {
                    prepareBarcodeInput()
                }
                R.id.barcode_input_show_background -> {
                    showInputPanel()
                }
                R.id.barcode_input_hide_background, R.id.button_barcode_input_cancel -> {
                    hideInputPanel()
                }
                R.id.button_barcode_input_ok -> {
                    // Input that is only whitespace is ignored, but the untrimmed text is what
                    // gets sent.
                    if (binding.editBarcodeInput.text.toString().trim().isNotEmpty()) {
                        // 키패드 내리기
                        val imm: InputMethodManager
                        imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(binding.editBarcodeInput.windowToken, 0)
                        // 검색 시작
                        val barcode: String = binding.editBarcodeInput.text.toString()
                        searchBarcode(barcode)
                    }
                }
                R.id.btn_close -> finish()
                R.id.btn_history -> {
                    val intent = Intent()
                    // History uses the same "link" extra as a successful search, so the caller
                    // handles both results the same way.
                    intent.putExtra("link", ApiUrls.barcodeHistoryUrl())
                    setResult(RESULT_OK, intent)
                    finish()
                }
            }
        }


        // Reads isChecked after the click has already toggled it, and picks flash_btn_on or
        // flash_btn_off to match.
        private fun prepareBarcodeInput() {
            if (binding.checkCaptureFlashOn.isChecked) {
                binding.barcodeScanner.j()
                binding.checkCaptureFlashOn.setBackgroundResource(R.drawable.flash_btn_on)
            } else {
                binding.barcodeScanner.i()
                binding.checkCaptureFlashOn.setBackgroundResource(R.drawable.flash_btn_off)
            }
        }

        /** 입력 패널을 보여주자 */
        private fun showInputPanel() {
            showOrHideInputPanel(true)
            // 입력창에 포커스 주기
            binding.editBarcodeInput.requestFocus()
            binding.editBarcodeInput.setText("")
            binding.layoutBarcodeInput.visibility = View.VISIBLE
            // The flash check box is cleared each time the panel opens.
            binding.checkCaptureFlashOn.isChecked = false
            binding.barcodeScanner.f()
        }

        /** 입력 패널을 숨기자 */
        private fun hideInputPanel() {
            showOrHideInputPanel(false)
            binding.barcodeScanner.h()
            // 키패드 내리기
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.editBarcodeInput.windowToken, 0)
        }

        /**
         * 입력 패널을 애니메이션으로 보여주거나 숨기자
         *
         * @param bShow 보여줄지 여부
         */
        private fun showOrHideInputPanel(bShow: Boolean) {
            // The border is 25dp rounded up. At density 2.0 that is 50 px; with a 1920 px screen
            // and 57dp at 114 px, the panel travels 1920 − 50 − 114 = 1756 px.
            val borderWidth = ceil((25 * resources
                .displayMetrics.density).toDouble()).toInt()
            val realWindowHeight =
                resources.displayMetrics.heightPixels - borderWidth -
                        DeviceUtils.dpToPx(context, 57f).toInt()
            val aniEditPanel: Animation
            if (bShow) {
                // Slides up from realWindowHeight below its place to its layout position over 300
                // ms. The keyboard is requested only when the animation ends, once the input field
                // is in place.
                aniEditPanel = TranslateAnimation(0f, 0f, realWindowHeight.toFloat(), 0f)
                aniEditPanel.duration = 300
                aniEditPanel.fillAfter = false
                aniEditPanel.setAnimationListener(object : SimpleAnimationListener() {
                    override fun onAnimationEnd(animation: Animation?) {
                        // 키보드 보여주기
                        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(binding.editBarcodeInput, 0)
                    }
                })
            } else {
                aniEditPanel =
                    TranslateAnimation(0f, 0f, 0f, realWindowHeight.toFloat())
                aniEditPanel.duration = 300
                aniEditPanel.fillAfter = false
                aniEditPanel.setAnimationListener(object : SimpleAnimationListener() {
                    override fun onAnimationEnd(animation: Animation?) {
                        // 입력 패널 숨기기
                        binding.layoutBarcodeInput.visibility = View.GONE
                    }
                })
            }
            // 동작 시작
            binding.layoutBarcodeInput.startAnimation(aniEditPanel)
        }
    }

    /**
     * Each error path ends here; dismissing the alert clears scanning so the camera callback
     * accepts the next barcode.
     */
    private fun showErrorMessage(message: String?) {
        DialogHelper.showAlert(context, null, message) { di, _ ->
            di.dismiss()
            scanning = false
        }
    }
}
