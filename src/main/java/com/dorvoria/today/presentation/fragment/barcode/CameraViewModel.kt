package com.dorvoria.today.presentation.fragment.barcode

import android.app.Application
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Holds the camera provider for the barcode reader. The provider is requested once; the live data
 * gets it when CameraX is ready, or null when no camera can be had.
 */
class CameraViewModel(application: Application) : AndroidViewModel(application) {
    private var cameraProviderLiveData: MutableLiveData<ProcessCameraProvider?>? = null

    fun getCameraProviderLiveData(): LiveData<ProcessCameraProvider?>? {
        if (cameraProviderLiveData == null) {
            val liveData = MutableLiveData<ProcessCameraProvider?>()
            cameraProviderLiveData = liveData
            val future = ProcessCameraProvider.getInstance(getApplication())
            future.addListener({
                liveData.value = try {
                    future.get()
                } catch (e: Exception) {
                    null
                }
            }, ContextCompat.getMainExecutor(getApplication()))
        }
        return cameraProviderLiveData
    }
}
