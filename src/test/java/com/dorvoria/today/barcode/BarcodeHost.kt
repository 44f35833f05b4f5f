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
import standin.StandIn
import javax.net.ssl.HttpsURLConnection

/**
 * The host's part for the barcode tests: the server stand-in on 127.0.0.1 (the app pointed at it by
 * its server settings) and the camera, which delivers a frame holding a barcode drawn with zxing's
 * writer; the frame is decoded by the scanner view's own decoder, as its decoder thread does.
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
}
