/*
 * Shows a barcode at full screen brightness over a dimmed background, built from text passed in by
 * a widget intent. onCreate and onNewIntent both read the barcode and two flag extras, encode the
 * barcode through BarcodeEncoder and call drawBarcode. drawBarcode renders the encoded string in a
 * bundled barcode font into a bitmap and shows or hides two badge images. Brightness is raised
 * when the activity is created and written back from originalBrightness in onDestroy. The screen
 * is kept on only between onStart and onStop, and taps on the barcode toggle an info panel showing
 * the raw number.
 */
package com.dorvoria.today.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.dorvoria.today.R
import com.dorvoria.today.widget.EmartWidgetUtil
import databinding.ActivityWidgetBarcodeBinding
import listener.BaseClickListener
import util.BarcodeEncoder
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import java.net.URLDecoder
import java.net.URLEncoder

class WidgetBarcodeActivity: Activity() {
    /** ** ** ** ** ** **/
    // Properties
    /** ** ** ** ** ** **/
    private val toggleListener = View.OnClickListener {
        toggleInfoPanel()
    }
    /**
     * Output of BarcodeEncoder for the current barcode. It keeps its previous value when encoding
     * throws, and while it is null no barcode image is drawn.
     */
    private var encodedBarcode: String? = null
    private var barcode: String = ""
    /**
     * Raw extra strings; drawBarcode treats only a case-insensitive "true" as set, so null or any
     * other text hides the badge.
     */
    private var momkidValue: String? = null
    private var emoneyValue: String? = null

    private var windowParams : WindowManager.LayoutParams? = null
    /**
     * Read from the freshly built params in onCreate before brightness is raised to 1.0;
     * setScreenBrightness writes it back in onDestroy.
     */
    private var originalBrightness = 0f

    private lateinit var binding: ActivityWidgetBarcodeBinding

    /** ** ** ** ** ** **/
    // Override methods
    /** ** ** ** ** ** **/
    override fun onCreate(savedInstanceState: Bundle?) {
        // Brightness
        windowParams = WindowManager.LayoutParams().apply {
            originalBrightness = this.screenBrightness
            // With FLAG_DIM_BEHIND set, dimAmount 0.1 lightly darkens what lies behind the window,
            // while brightness 1.0 is the maximum.
            flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            dimAmount = 0.1f
            screenBrightness = 1.0f
        }
        window.attributes = windowParams

        super.onCreate(savedInstanceState)
        binding = ActivityWidgetBarcodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // barcode
        barcode = intent.getStringExtra("WIDGET_SEND_BARCODE") ?: ""
        emoneyValue = intent.getStringExtra("WIDGET_SEND_BARCODE_EMONEY")
        momkidValue = intent.getStringExtra("WIDGET_SEND_BARCODE_MOMKID")

        try {
            // On failure the error is logged and encodedBarcode is left as before, so drawBarcode
            // shows the earlier image or none.
            encodedBarcode = URLDecoder.decode(URLEncoder.encode(BarcodeEncoder.encode(barcode), "utf-8"), "utf-8")
        } catch (e: Exception) {
            DeviceUtils.logError(e)
        }

        binding.btnClose.setOnClickListener { closeActivity() }
        binding.layoutBarcode.setOnClickListener(toggleListener)
        binding.ivBarcode.setOnClickListener(toggleListener)
        binding.layoutBarcodeInfo.btnInfoClose.setOnClickListener { hideInfoPanel() }
        binding.btnPromotion.setOnClickListener(object : BaseClickListener() {
            override fun doAfterTimeElapsed(view: View) {
                EmartWidgetUtil.getInstance().openPromotionLink(this@WidgetBarcodeActivity)
            }
        })

        drawBarcode()
    }

    /**
     * Runs when a new widget tap reuses this activity; it repeats the extra reading and encoding
     * from onCreate on the new intent, then redraws.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // barcode
        barcode = intent.getStringExtra("WIDGET_SEND_BARCODE") ?: ""
        emoneyValue = intent.getStringExtra("WIDGET_SEND_BARCODE_EMONEY")
        momkidValue = intent.getStringExtra("WIDGET_SEND_BARCODE_MOMKID")

        try {
            encodedBarcode = URLDecoder.decode(URLEncoder.encode(BarcodeEncoder.encode(barcode), "utf-8"), "utf-8")
        } catch (e: Exception) {
            DeviceUtils.logError(e)
        }
        drawBarcode()
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // The tinted backdrop appears only after the entry animation ends; onPause turns it back
        // to transparent.
        binding.layoutBackground.alpha = 0.6f
        binding.layoutBackground.setBackgroundResource(R.color.common_btn_line)
    }

    override fun onPause() {
        binding.layoutBackground.alpha = 1.0f
        binding.layoutBackground.setBackgroundResource(R.color.transparent)
        // Passing 0, 0 turns off the transition animation for leaving this screen.
        overridePendingTransition(0, 0)
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Keeps the display awake only while the activity is started; onStop clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        super.onStop()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    override fun onDestroy() {
        super.onDestroy()
        setScreenBrightness(originalBrightness)
    }

    /** ** ** ** ** ** **/
    // Private methods
    /** ** ** ** ** ** **/
    private fun toggleInfoPanel() {
        // Flips the panel between VISIBLE and GONE; a panel that is INVISIBLE counts as hidden and
        // becomes VISIBLE.
        binding.layoutBarcodeInfo.root.visibility = if (binding.layoutBarcodeInfo.root.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun drawBarcode() {
        // 네모장
        val isMomkid = momkidValue?.equals("true", true) ?: false
        binding.ivMomkid.visibility = if(isMomkid) View.VISIBLE else View.GONE
        // 엠페이
        val isEmoney = emoneyValue?.equals("true", true) ?: false
        binding.ivEmoney.visibility = if(isEmoney) View.VISIBLE else View.GONE

        // 바코드 크기
        val barcodeImageHeight = DeviceUtils.dpToPx(this, 35f)
        // 바코드 폰트 생성
        val barcodeFont = Typeface.createFromAsset(assets, "fonts/ConnectCode128_S3.ttf")
        // 페인트 생성
        val paintBarcode = Paint().apply {
            isAntiAlias = false
            typeface = barcodeFont
            // 라이트 모드 고정
            color = Color.BLACK
            // Text size is half the bitmap height. At a density where 35 dp is 105 px, the bitmap
            // is 210 px tall and the baseline sits at its bottom edge.
            textSize = barcodeImageHeight.toFloat()
            textAlign = Paint.Align.LEFT
        }
        // 바코드 반영
        encodedBarcode?.let {
            // 도화지
            val bitmap = Bitmap.createBitmap(
                paintBarcode.measureText(it).toInt(), barcodeImageHeight * 2, Bitmap.Config.ARGB_8888)
            // The bitmap width comes from measuring the encoded string in the barcode font, so
            // longer codes give wider images.
            val canvas = Canvas(bitmap)
            // 그리기
            canvas.drawText(it, 0f, barcodeImageHeight.toFloat() * 2f , paintBarcode)
            // 도화지 그리기
            val imageCode = Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(),Matrix(),true)
            binding.ivBarcode.setImageBitmap(imageCode)
        }



        // 텍스트 크기
        val barcodeTextSize = DeviceUtils.dpToPx(this, 15f)
        // The text bitmap is the 15 dp font size plus 2 dp tall, with the text baseline at 15 dp.
        val barcodeTextHeight = barcodeTextSize + DeviceUtils.dpToPx(this, 2f)
        // 페인트 생성
        val paintText = Paint().apply {
            isAntiAlias = false
            // 라이트 모드 고정
            color = Color.BLACK
            textSize = barcodeTextSize.toFloat()
            textAlign = Paint.Align.LEFT
        }
        // 텍스트 반영
        if (barcode.isNotEmpty()) {
            // 도화지
            val bitmap = Bitmap.createBitmap(
                paintText.measureText(barcode).toInt(), barcodeTextHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // 그리기
            canvas.drawText(barcode, 0f, barcodeTextSize.toFloat() , paintText)
            // 업데이트
            binding.layoutBarcodeInfo.setBarcodeNumber(barcode)
        }
    }

    private fun closeActivity() {
        finish()
    }

    private fun hideInfoPanel() {
        // Only hides the panel; unlike toggleInfoPanel, it never shows it.
        if (binding.layoutBarcodeInfo.root.visibility == View.VISIBLE) binding.layoutBarcodeInfo.root.visibility = View.GONE
    }

    private fun setScreenBrightness(screenBrightness: Float) {
        // Reuses the params object built in onCreate, so only the brightness changes from what
        // onCreate applied.
        windowParams?.screenBrightness = screenBrightness
        window.attributes = windowParams
    }
}
