/*
 * Shows a CameraX preview and runs ML Kit barcode scanning on every analysis frame, passing each
 * detected barcode to the registered BarcodeResultListener. A subclass supplies the PreviewView
 * and calls initCamera. initCamera observes the ProcessCameraProvider LiveData from
 * CameraViewModel, and each time a provider arrives it binds the preview and then the analysis use
 * case to this fragment's lifecycle. Frames are analysed on a background executor through
 * scanImage. The scanner client is replaced on each rebind and closed in onDestroy. Camera
 * problems show the cameraUnavailable toast and are logged rather than thrown.
 */
package com.dorvoria.today.presentation.fragment.barcode

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.lifecycle.ViewModelProvider
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import com.dorvoria.today.R
import androidx.camera.lifecycle.ProcessCameraProvider
import logging.Logger
import java.util.concurrent.Executors
import androidx.viewbinding.ViewBinding
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

abstract class BarcodeBaseFragment<T : ViewBinding> : BaseFragment<T>() {
    /**
     * Assigned in initCamera; both bind methods read its display rotation, so they must not run
     * before initCamera.
     */
    private lateinit var previewView: PreviewView
    private var cameraProvider: ProcessCameraProvider? = null
    private var cameraSelector: CameraSelector? = null
    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var resultListener: BarcodeResultListener? = null
    /**
     * Kept in a field so the previous client can be closed on rebind and in onDestroy.
     */
    private var barcodeScanner: BarcodeScanner? = null

    /**
     * Replaces the scanner client and the analysis use case, then binds the new analysis with the
     * stored selector. With no provider it only shows a toast and leaves the previous analysis
     * bound.
     */
    private fun bindBarcodeAnalysis() {
        val options = BarcodeScannerOptions.Builder().setBarcodeFormats(
            0).build()
        if (cameraProvider == null) {
            Toast.makeText(baseContext, R.string.cameraUnavailable, Toast.LENGTH_SHORT).show()
            return
        }
        // Closing the old client first means repeated provider emissions do not leave clients
        // open.
        barcodeScanner?.close()
        val scanner = BarcodeScanning.getClient(options)
        barcodeScanner = scanner
        // Unbinding the old use case keeps only one analyzer attached when the provider is
        // delivered again.
        if (imageAnalysis != null) {
            cameraProvider!!.unbind(imageAnalysis!!)
        }
        val builder = ImageAnalysis.Builder()
        imageAnalysis = builder
            .setTargetRotation(previewView.display.rotation)
            .build()

        // BarcodeScanner를 사용하여 바코드를 감지합니다.
        val service = Executors.newSingleThreadExecutor()
        // The lambda captures the local scanner rather than the field, so each frame is processed
        // by the client that was created together with this analyzer.
        imageAnalysis?.setAnalyzer(service
        ) { imageProxy: ImageProxy ->
            this@BarcodeBaseFragment.scanImage(
                scanner,
                imageProxy
            )
        }
        // Toasts and logs bindToLifecycle's IllegalStateException and IllegalArgumentException
        // instead of letting them crash the fragment.
        try {
            if (cameraSelector != null && cameraProvider != null) {
                cameraProvider!!.bindToLifecycle(
                    this,
                    cameraSelector!!,
                    imageAnalysis
                )
            }
        } catch (iae: IllegalStateException) {
            Toast.makeText(baseContext, R.string.cameraUnavailable, Toast.LENGTH_SHORT).show()
            Logger.error(iae.message ?: "IllegalStateException")
        } catch (iae: IllegalArgumentException) {
            Toast.makeText(baseContext, R.string.cameraUnavailable, Toast.LENGTH_SHORT).show()
            Logger.error(iae.message ?: "IllegalArgumentException")
        }
    }

    /**
     * Rebuilds the preview use case in the same way as the analysis: unbind the old one, build a
     * new one at the current display rotation, bind it.
     */
    private fun bindPreview() {
        if (cameraProvider == null) {
            Toast.makeText(baseContext, R.string.cameraUnavailable, Toast.LENGTH_SHORT).show()
            return
        }
        if (preview != null) {
            cameraProvider!!.unbind(preview!!)
        }
        preview = Preview.Builder()
            .setTargetRotation(previewView.display.rotation)
            .build()
        // Routes the camera frames into the on-screen PreviewView.
        preview?.setSurfaceProvider(previewView.surfaceProvider)
        try {
            if (cameraSelector != null && cameraProvider != null) {
                cameraProvider!!.bindToLifecycle(this, cameraSelector!!, preview)
            }
        } catch (iae: IllegalStateException) {
            Toast.makeText(baseContext, R.string.cameraUnavailable, Toast.LENGTH_SHORT).show()
            Logger.error(iae.message ?: "IllegalStateException")
        } catch (iae: IllegalArgumentException) {
            Toast.makeText(baseContext, R.string.cameraUnavailable, Toast.LENGTH_SHORT).show()
            Logger.error(iae.message ?: "IllegalArgumentException")
        }
    }

    /**
     * Binds the preview before the analysis, and each step binds separately, so a failure in one
     * still lets the other be attempted.
     */
    private fun bindUseCases() {
        bindPreview()
        bindBarcodeAnalysis()
    }

    /**
     * A proxy without an image is closed at once. Otherwise the proxy is closed only in the
     * completion listener, after success or failure, so the frame
     * stays open while the scanner reads it. A frame holding several barcodes calls the listener
     * once for each.
     */
    private fun scanImage(scanner: BarcodeScanner, imageProxy: ImageProxy) {
        // The proxy can carry no image; that case goes to the else branch.
        val image = imageProxy.image
        if (image != null) {

            // Passing the frame's rotation lets the scanner read barcodes in a rotated frame.
            val inputImage = InputImage.fromMediaImage(image,
                imageProxy.imageInfo.rotationDegrees
            )
            val result = scanner.process(
                inputImage)
                .addOnSuccessListener { barcodes: MutableList<Barcode> ->
                    for (barcode in barcodes) {
                        // The listener is read when the result arrives, so one set after scanning
                        // starts still receives barcodes.
                        if (resultListener != null) resultListener!!.onBarcodeDetected(barcode)
                    }
                }
                .addOnFailureListener { e: Exception ->
                    Logger.error(if(e.message != null) e.message as String else e.toString())
                }.addOnCompleteListener { imageProxy.close() }
        } else {
            imageProxy.close()
        }
    }

    /**
     * Releases the scanner client before the superclass teardown.
     */
    override fun onDestroy() {
        barcodeScanner?.close()
        barcodeScanner = null
        super.onDestroy()
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    /**
     * Stretches the content layout to fill its parent and adds it to the binding's root view.
     */
    override fun attachContent() {
        val matchParent = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (contentLayout != null) {
            contentLayout!!.layoutParams = matchParent
        }
        (binding.root as ViewGroup).addView(contentLayout)
    }

    interface BarcodeResultListener {
        fun onBarcodeDetected(barcode: Barcode)
    }

    fun setResultListener(resultListener: BarcodeResultListener) {
        this.resultListener = resultListener
    }

    abstract fun getPreviewView(): PreviewView

    /**
     * Call this only after the binding exists, because getPreviewView reads it. If there is no
     * activity or no LiveData, it shows a toast and binds nothing.
     */
    fun initCamera() {
        previewView = getPreviewView()
        cameraSelector = CameraSelector.Builder().requireLensFacing(
                1)
            .build()
        val application = getActivity()?.application
        if (application != null) {
            // The ViewModel is scoped to this fragment, so the same instance and its provider
            // LiveData are reused across configuration changes.
            val viewModel =
                ViewModelProvider(
                    this,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(
                        application
                    )
                ).get(
                    CameraViewModel::class.java
                )
            val cameraProviderLiveData = viewModel.getCameraProviderLiveData()
            if (cameraProviderLiveData != null) {
                // Every emission stores the provider and rebinds both use cases.
                cameraProviderLiveData.observe(this
                ) { processCameraProvider: ProcessCameraProvider? ->
                    this@BarcodeBaseFragment.cameraProvider =
                        processCameraProvider
                    bindUseCases()
                }
            } else {
                Toast.makeText(baseContext, R.string.cameraUnavailable, Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(baseContext, R.string.cameraUnavailable, Toast.LENGTH_SHORT).show()
        }
    }
}
