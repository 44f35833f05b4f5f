/*
 * Camera screen built on BarcodeBaseFragment that accepts the first usable barcode and pads it
 * with leading zeros to 13 characters. Depending on the barcode_type argument, it either returns
 * the value directly or first validates it through WineGrabApi. isScanUse works as a lock: once a
 * barcode is accepted, further detections are ignored and the four icons switch to their scanning
 * images. The lock is cleared only when a validation dialog is dismissed. Results go to
 * BarcodeReaderListener, and for type 1 a detach with no result reports a cancel.
 */
package com.dorvoria.today.presentation.fragment.barcode

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.dorvoria.today.data.remote.api.WineGrabApi
import com.dorvoria.today.R
import com.google.mlkit.vision.barcode.common.Barcode
import logging.Logger
import app.databinding.CameraBinding
import app.ui.support.DialogHelper

class BarcodeReaderFragment : BarcodeBaseFragment<CameraBinding>() {

    private var barcodeListener: BarcodeReaderListener? = null
    /**
     * Read from the barcode_type argument, defaulting to 2. Type 1 returns the value directly and
     * type 2 validates it. Any other value takes the lock and sends nothing.
     */
    private var barcodeType: Int = 0
    /**
     * Set only on the type 1 path; onDetach uses it to tell a delivered result from a cancel.
     */
    private var resultSent: Boolean = false
    private var isScanUse: Boolean = false
    private fun processBarcode(barcode: Barcode) {
        // A null raw value becomes empty and is rejected by the check below.
        var barcodeValue : String = "%s".format(barcode.rawValue ?: "")
        val barcodeFormat = barcode.format
        Logger.debug("barcodeResult isScanUse = $isScanUse")
        Logger.debug("barcodeResult barcodeFormat = $barcodeFormat")
        Logger.debug("barcodeResult barcodeType = $barcodeType")
        // Skips empty values, format 256, and any detection while the lock is held.
        if(barcodeValue.isNotEmpty() && 256 != barcodeFormat && !isScanUse) {
            setScanUse(true)
            // Pads on the left up to 13 characters; for example "12345" becomes "0000000012345".
            // Values of 13 or more characters are left unchanged.
            while (barcodeValue.length < 13) {
                barcodeValue = "0$barcodeValue"
            }
            Logger.debug("barcodeResult barcodeValue = $barcodeValue")
            if (barcodeType == 2) {
                // The check is asynchronous and the lock stays set until it answers, so frames
                // arriving in the meantime are dropped.
                WineGrabApi(baseContext).validateWineGrab(barcodeValue, object: WineGrabApi.WineGrabListener {
                    override fun onValid(skuCode: String, storeType: String) {
                        // On success the fragment closes, so the lock is never released.
                        popFragment()
                        barcodeListener?.onScanResult(skuCode, storeType)
                    }

                    // Dismissing the rejection dialog clears the lock and lets scanning accept a
                    // barcode again.
                    override fun onRejected(msg: String?) {
                        DialogHelper.showTitledMessage(baseContext, null, msg) { _: DialogInterface?, _: Int ->
                            setScanUse(false)
                        }
                    }

                    override fun onFailure(message: String?) {
                        // A null failure message falls back to the barcodeLookupFailed string.
                        if (message == null) {
                            DialogHelper.showMessageWithListener(baseContext, R.string.barcodeLookupFailed) { _: DialogInterface?, _: Int ->
                                setScanUse(false)
                            }
                        } else {
                            DialogHelper.showTitledMessage(baseContext, null, message) { _: DialogInterface?, _: Int ->
                                setScanUse(false)
                            }
                        }
                    }
                })
            } else if (barcodeType == 1) {
                // Marked as sent before the callback so that the onDetach caused by popFragment
                // does not also report a cancel.
                resultSent = true
                barcodeListener?.onScanResult(barcodeValue, "")
                popFragment()
            }
        }
    }

    /**
     * Stores the lock flag and swaps all four icons between their scanning and idle drawables to
     * match it.
     */
    private fun setScanUse(isScanUse: Boolean) {
        this.isScanUse = isScanUse
        if(isScanUse) {
            binding.thirdIcon.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.thirdIconScanning))
            binding.firstIcon.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.firstIconScanning))
            binding.fourthIcon.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.fourthIconScanning))
            binding.secondIcon.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.secondIconScanning))
        } else {
            binding.thirdIcon.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.thirdIconIdle))
            binding.firstIcon.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.firstIconIdle))
            binding.fourthIcon.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.fourthIconIdle))
            binding.secondIcon.setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.secondIconIdle))
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater): CameraBinding {
        return CameraBinding.inflate(layoutInflater)
    }

    interface BarcodeReaderListener {
        fun onScanResult(value: String?, code: String?)
        fun onScanCancelled()
    }

    fun setBarcodeListener(barcodeListener: BarcodeReaderListener?) {
        this.barcodeListener = barcodeListener
    }

    /**
     * The empty divider listener makes the view consume taps. barcode_type is read and the result
     * listener is set before initCamera, so the first frames are already routed to processBarcode.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        binding.divider.setOnClickListener{}
        binding.cancelButton.setOnClickListener { popFragment() }
        barcodeType = if(arguments != null) requireArguments().getInt("barcode_type", 2) else 2
        setResultListener(object : BarcodeResultListener {
            override fun onBarcodeDetected(barcode: Barcode) {
                processBarcode(barcode)
            }
        })
        initCamera()
    }

    override fun attachContent() {
        val matchParent = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (contentLayout != null) {
            contentLayout!!.layoutParams = matchParent
        }
        // Adds the content to overlayLayout rather than to the root view used by the base class.
        binding.overlayLayout.addView(contentLayout)
    }

    override fun onDetach() {
        super.onDetach()
        // Only type 1 reports a cancel here; type 2 never calls onScanCancelled.
        if(barcodeType == 1 && !resultSent) {
            barcodeListener?.onScanCancelled()
        }
    }

    override fun getPreviewView(): PreviewView {
        return binding.previewView
    }

    companion object {
    }
}
