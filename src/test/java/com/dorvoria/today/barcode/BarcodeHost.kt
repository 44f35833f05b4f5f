package com.dorvoria.today.barcode

import android.content.Context
import android.graphics.ImageFormat
import android.os.Looper
import app.ads.ServerConfig
import com.google.zxing.BarcodeFormat
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatWriter
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.SourceData
import org.robolectric.Shadows.shadowOf
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import com.dorvoria.today.presentation.fragment.barcode.BarcodeBaseFragment
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import java.nio.ByteBuffer
import standin.StandIn
import javax.net.ssl.HttpsURLConnection

/**
 * The host's part for the barcode tests: the server stand-in on 127.0.0.1 (the app pointed at it by
 * its server settings) and the camera, which delivers a frame holding a barcode drawn with zxing's
 * writer; the frame is decoded by the scanner view's own decoder, as its decoder thread does. For the
 * CameraX reader, the camera's analysis thread is played: the frame goes, as CameraX's ImageProxy, to the
 * reader's analysis with the scanner it makes (formats 0: all).
 */
object BarcodeHost {
    val server: StandIn by lazy {
        StandIn.start(0)
    }

    fun pointAppAtServer(context: Context) {
        if (com.google.firebase.FirebaseApp.getApps(context).isEmpty()) com.google.firebase.FirebaseApp.initializeApp(context)
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().socketFactory)
        ServerConfig.setCalyxServerUrl(context, server.baseUrl())
    }

    /** The app and its web pages at the server. */
    fun pointAppAndPagesAtServer(context: Context) {
        pointAppAtServer(context)
        ServerConfig.setWebServer(context, "PRD", server.baseUrl())
    }

    /** A table the server stand-in keeps under [key] (made on first use). */
    @Suppress("UNCHECKED_CAST")
    fun serverMap(key: String): MutableMap<String, String> =
        server.state.computeIfAbsent(key) { java.util.concurrent.ConcurrentHashMap<String, String>() } as MutableMap<String, String>

    /** Runs the block with the app pointed at a server that is down. */
    fun withServerDown(block: (Context) -> Unit) {
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<Context>()
        pointAppAtServer(context)
        val down = StandIn.start(0)
        down.stop()
        ServerConfig.setCalyxServerUrl(context, down.baseUrl())
        try {
            block(context)
        } finally {
            pointAppAtServer(context)
        }
    }

    /** A grey camera frame (NV21) holding the code, or nothing when text is null. */
    fun frame(text: String?, format: BarcodeFormat, width: Int = 400, height: Int = 240): SourceData {
        val data = ByteArray(width * height * 3 / 2) { 0x80.toByte() }
        for (i in 0 until width * height) data[i] = 0xF0.toByte()
        if (text != null) {
            val matrix = MultiFormatWriter().encode(text, format, width - 40, height - 40)
            for (y in 0 until matrix.height) for (x in 0 until matrix.width)
                if (matrix[x, y]) data[(y + 20) * width + x + 20] = 0x10
        }
        return SourceData(data, width, height, ImageFormat.NV21, 0).apply {
            cropRect = android.graphics.Rect(0, 0, width, height)
        }
    }

    /** Hands the frame to the view's decoder; a decoded code goes to the view's callback. */
    fun deliver(view: BarcodeView, frame: SourceData): Boolean {
        val decoder = view.decoderFactory.createDecoder(mapOf<DecodeHintType, Any>())
        val result = decoder.decode(frame.createSource()) ?: return false
        val callback = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(view) as BarcodeCallback
        callback.barcodeResult(BarcodeResult(result, frame))
        return true
    }

    /** Idles the main looper until the condition holds (the app's requests answer on it). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        check(condition()) { "timed out" }
    }

    /** Hands the frame to the CameraX reader's analysis, as CameraX's analyzer thread does. */
    fun analyze(reader: BarcodeBaseFragment<*>, frame: SourceData) {
        val scanner = BarcodeScanning.getClient(BarcodeScannerOptions.Builder().setBarcodeFormats(0).build())
        BarcodeBaseFragment::class.java.getDeclaredMethod("scanImage", BarcodeScanner::class.java, ImageProxy::class.java)
            .apply { isAccessible = true }.invoke(reader, scanner, CameraFrame(frame.data, frame.dataWidth, frame.dataHeight))
    }

    /** A YUV camera frame as CameraX hands it on: the luminance plane first. */
    private class CameraFrame(private val luminance: ByteArray, private val w: Int, private val h: Int) : ImageProxy {
        private val plane = object : Image.Plane() {
            override fun getRowStride() = w
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(luminance, 0, w * h)
        }
        private val image = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = w
            override fun getHeight() = h
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes() = arrayOf(plane)
            override fun close() {}
        }
        override fun close() {}
        override fun getCropRect() = Rect(0, 0, w, h)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = emptyArray()
        override fun getImage() = image
        override fun getImageInfo(): ImageInfo = object : ImageInfo {
            override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            override fun getRotationDegrees() = 0
            override fun getSensorToBufferTransformMatrix() = Matrix()
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
    }
}
