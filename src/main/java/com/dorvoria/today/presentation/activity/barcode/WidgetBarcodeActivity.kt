/*
 * Shows a barcode passed in through intent extras as a Code 128 image at full screen brightness,
 * with an info popup that can be toggled. onCreate and onNewIntent both read the same three extras
 * into fields, encode the barcode and call drawBarcode, which renders the encoded text with a
 * bundled barcode font into imageOne. The window brightness, dimming and keep-screen-on flag are
 * set for the activity's lifetime and undone in onStop and onDestroy. The container's dim state is
 * applied after the enter animation and removed in onPause, before the close animation.
 */
package com.dorvoria.today.presentation.activity.barcode

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.view.isVisible
import security.crypto.Code128Encoder
import base.BaseActivity
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.presentation.component.widget.WidgetUtil
import app.databinding.BarcodeScreenBinding
import app.ui.DebouncedClickListener
import com.dorvoria.today.R
import java.net.URLDecoder
import java.net.URLEncoder

class WidgetBarcodeActivity : BaseActivity<BarcodeScreenBinding>() {

    override fun inflateBinding(layoutInflater: LayoutInflater): BarcodeScreenBinding {
        return BarcodeScreenBinding.inflate(layoutInflater)
    }

    /**
     * Renders the encoded barcode with the Code 128 font into the barcode image.
     */
    private fun drawBarcode() {
        // A null extra compares unequal, so each image is shown only when its extra is the text
        // true, in any letter case.
        binding.imageFour.isVisible =
            momkidBarcode.equals("true", ignoreCase = true)
        binding.imageTwo.isVisible =
            emoneyBarcode.equals("true", ignoreCase = true)

        // Glyph size in pixels; at density 3, 35dp gives 105px, so the bitmap below is 210px tall.
        val textSize = AppHelper.dpToPxInt(this, 35f)
        val bigBarcodeFont: Typeface? =
            Typeface.createFromAsset(assets, "fonts/ConnectCode128_S3.ttf")
        val bigBarcodePaint = Paint().apply {
            // Anti-aliasing is off so bar edges stay solid black instead of blending into gray
            // pixels.
            isAntiAlias = false
            typeface = bigBarcodeFont
            color = Color.BLACK
            setTextSize(textSize.toFloat())
            textAlign = Paint.Align.LEFT
        }
        // Skipped when encoding threw in onCreate. After onNewIntent, a failed encode leaves the
        // previous encodedBarcode, so the old barcode is drawn again.
        encodedBarcode?.let {
            val bigBarcodeWidth = bigBarcodePaint.measureText(it).toInt()
            val bigBarcodeBitmap = Bitmap.createBitmap(
                bigBarcodeWidth,
                textSize * 2,
                Bitmap.Config.ARGB_8888
            )
            // The baseline sits on the bitmap's bottom edge (y = textSize * 2), so the glyphs
            // rising above it fill the bitmap, and anything below the baseline falls outside it.
            Canvas(bigBarcodeBitmap).drawText(
                it,
                0f,
                textSize * 2f,
                bigBarcodePaint
            )
            // Full bounds with an identity Matrix keep the rendered size and pixels unchanged.
            val croppedBitmap =
                Bitmap.createBitmap(
                    bigBarcodeBitmap,
                    0,
                    0,
                    bigBarcodeBitmap.width,
                    bigBarcodeBitmap.height,
                    Matrix(),
                    true
                )
            binding.imageOne.setImageBitmap(
                croppedBitmap
            )
        }

        val smallBarcodeFontSize = AppHelper.dpToPxInt(this, 15f)
        // Leaves 2dp under the baseline, which is drawn at y = smallBarcodeFontSize; at density 3
        // the bitmap is 51px tall with the baseline at 45px.
        val smallBarcodeFontHeight = smallBarcodeFontSize + AppHelper.dpToPxInt(this, 2f)

        val smallBarcodePaint = Paint().apply {
            isAntiAlias = false
            color = Color.BLACK
            setTextSize(smallBarcodeFontSize.toFloat())
            textAlign = Paint.Align.LEFT
        }

        // A missing barcode extra becomes an empty string, which skips this block.
        if (barcode.isNotEmpty()) {
            val smallBarcodeWidth = smallBarcodePaint.measureText(barcode).toInt()
            val smallBarcodeBitmap = Bitmap.createBitmap(
                smallBarcodeWidth,
                smallBarcodeFontHeight,
                Bitmap.Config.ARGB_8888
            )
            val smallBarcodeCanvas = Canvas(smallBarcodeBitmap)
            smallBarcodeCanvas.drawText(
                barcode,
                0f,
                smallBarcodeFontSize.toFloat(),
                smallBarcodePaint
            )
            // The popup receives the raw barcode string, not the encoded one.
            binding.includedPopup.setNumber(barcode)
        }
    }

    /**
     * Back closes the screen. The scan button and the barcode image share one listener that flips
     * the popup, while the popup's close button only hides it.
     */
    override fun initView(state: Bundle?) {
        binding.backButton.setOnClickListener {
            closeActivity()
        }
        binding.scanButton.setOnClickListener(toggleClickListener)
        binding.imageOne.setOnClickListener(toggleClickListener)
        binding.includedPopup.closeButton.setOnClickListener {
            hideInfoPanel()
        }
        binding.footerContainer.setOnClickListener(object :
            DebouncedClickListener() {
            override fun onDebouncedClick(view: View?) {
                WidgetUtil.getWidgetUtil().openJournalPage(this@WidgetBarcodeActivity)
            }
        })
    }

    /**
     * Dimming is applied only after the enter transition finishes, and onPause undoes it before
     * the close animation runs.
     */
    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        binding.barcodeContainer.setAlpha(0.6f)
        binding.barcodeContainer.setBackgroundResource(R.drawable.dimmedBackground)
    }

    private fun hideInfoPanel() {
        if (binding.includedPopup.root.visibility == View.VISIBLE) {
            binding.includedPopup.root.visibility = View.GONE
        }
    }

    /**
     * INVISIBLE counts as not visible, so it flips to VISIBLE; only VISIBLE and GONE are ever set
     * here.
     */
    private fun toggleInfoPanel() {
        binding.includedPopup.root.visibility =
            if (binding.includedPopup.root.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun closeActivity() {
        finish()
    }

    /**
     * Set from intent extras in onCreate and onNewIntent. barcode is never null; the other three
     * stay null when their extra is missing or when encoding throws.
     */
    private var barcode: String = ""
    private var momkidBarcode: String? = null
    private var emoneyBarcode: String? = null
    private var encodedBarcode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A fresh LayoutParams has screenBrightness BRIGHTNESS_OVERRIDE_NONE (-1f), so restoring
        // originalBrightness in onDestroy hands brightness back to the system. Setting 1f forces
        // full brightness, and dimAmount 0.1 lightly dims whatever is behind the window.
        layoutParams = WindowManager.LayoutParams().also {
            originalBrightness = it.screenBrightness
            it.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            it.dimAmount = 0.1f
            it.screenBrightness = 1f
        }
        // The window attributes are applied before the base class's onCreate runs.
        window.attributes = layoutParams
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        barcode = intent.getStringExtra("WIDGET_SEND_BARCODE") ?: ""
        emoneyBarcode = intent.getStringExtra("WIDGET_SEND_BARCODE_EMONEY")
        momkidBarcode = intent.getStringExtra("WIDGET_SEND_BARCODE_MOMKID")
        // A failure in encoding or in the URL round-trip is logged and leaves encodedBarcode
        // unchanged. drawBarcode still runs, so the overlay images and the popup number are
        // updated.
        try {
            val code128 = Code128Encoder.encode(barcode)
            encodedBarcode = URLDecoder.decode(
                URLEncoder.encode(code128, "utf-8"),
                "utf-8"
            )
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }
        drawBarcode()
    }

    /**
     * Property initializers run in declaration order during construction, so this listener is set
     * before any lifecycle method, including initView, can use it.
     */
    private val toggleClickListener = View.OnClickListener { toggleInfoPanel() }

    /**
     * Resets the dim state set in onEnterAnimationComplete and uses the close animation for both
     * enter and exit. API 34 and later go through overrideActivityTransition; older versions use
     * overridePendingTransition.
     */
    override fun onPause() {
        binding.barcodeContainer.setAlpha(1f)
        binding.barcodeContainer.setBackgroundResource(R.drawable.plainBackground)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(
                OVERRIDE_TRANSITION_CLOSE,
                R.anim.closeAnimation,
                R.anim.closeAnimation
            )
        } else {
            overridePendingTransition(
                R.anim.closeAnimation,
                R.anim.closeAnimation
            )
        }
        super.onPause()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes this.intent return the new intent, so the extras below come from it. The
        // same parsing as in onCreate then redraws the screen of the activity that is already
        // running.
        setIntent(intent)
        barcode = this.intent.getStringExtra("WIDGET_SEND_BARCODE") ?: ""
        emoneyBarcode = this.intent.getStringExtra("WIDGET_SEND_BARCODE_EMONEY")
        momkidBarcode = this.intent.getStringExtra("WIDGET_SEND_BARCODE_MOMKID")
        try {
            val code128 = Code128Encoder.encode(barcode)
            encodedBarcode = URLDecoder.decode(
                URLEncoder.encode(code128, "utf-8"),
                "utf-8"
            )
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }
        drawBarcode()
    }

    /**
     * Assigned in onCreate and reused by setScreenBrightness, so onCreate must run before any
     * brightness change.
     */
    private var layoutParams: WindowManager.LayoutParams? = null
    private var originalBrightness = 0f
    private fun setScreenBrightness(brightness: Float) {
        layoutParams?.screenBrightness = brightness
        window.attributes = layoutParams
    }

    override fun onDestroy() {
        super.onDestroy()
        setScreenBrightness(originalBrightness)
    }

    override fun onStart() {
        super.onStart()
        // The flag is added in onStart and cleared in onStop, so the screen is kept on only while
        // the activity is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
