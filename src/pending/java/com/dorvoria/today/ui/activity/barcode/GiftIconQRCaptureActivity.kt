/*
 * Reads a job code from the launching intent, sends camera scans and typed barcodes to a gifticon
 * lookup, and returns the result to the caller through setResult before finishing. A QR code that
 * is a URL either goes back to the caller with an "ISP" flag and the URL, or is passed to
 * MemberCheckHelper.handleQrCode while the screen stays open. Codes in any other format go to
 * searchBarcode. The scanning flag lets the camera callback handle one result at a time.
 * qrLinkHandled lets onResume reopen that gate after a QR link was handed off, and dismissing a
 * lookup alert reopens it too.
 */
package com.dorvoria.today.ui.activity.barcode

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import base.BaseBindingActivity
import com.dorvoria.today.R
import com.dorvoria.today.net.model.GiftIconResponse
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.camera.CameraSettings
import databinding.GiftIconQrCaptureBinding
import listener.ClickListener
import network.NetworkRequester
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import app.ui.support.DialogHelper
import com.dorvoria.today.core.util.LinkHelper as MemberCheckHelper

/**
 * 기프티콘보관함 QR코드, 바코드 스캔 액티비티
 */
class GiftIconQRCaptureActivity : BaseBindingActivity<GiftIconQrCaptureBinding>() {
    /**
     * Drops every scan result while one is being handled. It is cleared when the screen resumes
     * after a non-ISP URL QR is handled, a non-URL QR is ignored, or an error alert is dismissed.
     */
    private var scanning = false
    /**
     * Set only after a non-ISP URL QR is passed to handleQrCode; onResume reads it and clears both
     * flags, so scanning starts again when the user comes back.
     */
    private var qrLinkHandled = false
    /**
     * Becomes an empty string when the "job_code" extra is absent, and is sent with every lookup,
     * scanned or typed.
     */
    private var jobCode = ""

    override fun createBinding(layoutInflater: LayoutInflater): GiftIconQrCaptureBinding {
        return GiftIconQrCaptureBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        jobCode = intent.getStringExtra("job_code") ?: ""

        // 연속 자동 초점 모드
        binding.barcodeScanner.barcodeView.cameraSettings.focusMode = CameraSettings.FocusMode.CONTINUOUS
        binding.barcodeScanner.b(barcodeCallback)

        binding.tvFlashStatus.setOnClickListener(clickListener)
        binding.ivGifticonSearch.setOnClickListener(clickListener)
        binding.btnGifticonClose.setOnClickListener(clickListener)
        // The IME Done action runs the same lookup as the search icon; returning true consumes it,
        // while other actions return false so normal handling goes on.
        binding.editGifticonBarcode.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                searchBarcode(binding.editGifticonBarcode.text.toString(), jobCode)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    override fun onPause() {
        super.onPause()
        binding.barcodeScanner.f()
    }

    override fun onResume() {
        super.onResume()
        // The gate is reopened here, not in the callback, so codes read while the link is being
        // handled and before the screen returns are still dropped.
        if (qrLinkHandled) {
            qrLinkHandled = false
            scanning = false
        }
        binding.barcodeScanner.h()
    }

    private val barcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult) {
            val intentData = result.text
            // The flag is raised before branching, so repeated frames of the same code are ignored
            // while this one is handled.
            if (intentData != null && !scanning) {
                scanning = true
                // The format is chosen by finding "QR" in the format name; every other format goes
                // to the barcode lookup.
                if (result.barcodeFormat.toString().contains("QR")) {
                    // qr코드 스캔 성공
                    if (DeviceUtils.isUrl(intentData)) {
                        // URLs with this prefix are not handled here: the caller gets RESULT_OK
                        // with "ISP" set to true and the URL under "ispurl", and the activity
                        // finishes.
                        if (intentData.startsWith("http://store.example/ISP")) {
                            // ISP 처리
                            val intent = Intent()
                            intent.putExtra("ISP", true)
                            intent.putExtra("ispurl", intentData)
                            setResult(RESULT_OK, intent)
                            finish()
                        } else {
                            MemberCheckHelper.handleQrCode(context, intentData)
                            // Handled in place, so the next scanned code is accepted once the screen resumes.
                            qrLinkHandled = true
                        }
                    } else {
                        // A QR code that is not a URL is ignored, and the gate reopens at once so
                        // the next frame can be read.
                        scanning = false
                    }
                } else {
                    // 바코드 스캔 성공
                    searchBarcode(intentData, jobCode)
                }
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
    }

    private val clickListener = object : ClickListener() {
        override fun onViewClick(view: View?) {
            when (view?.id) {
                R.id.tv_flash_status -> {
                    // The flash state lives in the binding; it is flipped first and then read back
                    // to choose which scanner call runs.
                    binding.setFlashOn(!binding.getFlashOn())
                    if (binding.getFlashOn()) binding.barcodeScanner.j() else binding.barcodeScanner.i()
                }
                R.id.btn_gifticon_close -> finish()
                R.id.iv_gifticon_search -> {
                    // 바코드 입력값으로 검색
                    val barcode = binding.editGifticonBarcode.text.toString()
                    searchBarcode(barcode, jobCode)
                }
            }
        }
    }

    /**
     * 기프티콘 스캔
     */
    fun searchBarcode(barcodeId: String?, jobCode: String) {
        // Null or empty input sends no request.
        if (!barcodeId.isNullOrEmpty()) {
            NetworkRequester(context).requestGiftIcon(barcodeId, jobCode, object : NetworkRequester.ResultCallback {
                override fun onSuccess(response: GiftIconResponse?) {
                    // Only result code "00" counts as success; the redirect URL goes back under
                    // "extra_scan_result". Any other code, or a null response, shows resultMsg in
                    // an alert.
                    if ("00" == response?.resultCode) {
                        val intent = Intent()
                        intent.putExtra("extra_scan_result", response?.redirectUrl)
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        val msg = response?.resultMsg
                        DialogHelper.showAlert(context, null, msg) { di, _ ->
                            di.dismiss()
                            // Dismissing the alert reopens the camera gate so another code can be
                            // scanned.
                            scanning = false
                        }
                    }
                }

                override fun onFailure() {
                    DialogHelper.showAlert(
                        context, null, getString(R.string.info_entry_network_empty)
                    ) { di, _ ->
                        di.dismiss()
                        scanning = false
                    }
                }
            })
        }
    }

    companion object
}
