/*
 * Shows a slide-up barcode panel over a dimmed background and manages screen brightness around it.
 * Construction inflates the layout, wires the click handlers and reads the window's current
 * brightness. setMomKids and setEmoney must be called before show, which loads the barcode image,
 * applies those flags, animates the dim layer and panel in, and raises brightness to full. hide
 * reverses the animations, restores the saved brightness and forwards the panel's end event to the
 * optional animation listener. The canAnimate flag blocks a second hide while one is running, and
 * setVisibility keeps the screen on while the view is visible.
 */
package com.dorvoria.today.ui.custom

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import anim.SimpleAnimationListener
import com.igaworks.v2.core.AdBrixRm
import databinding.BarcodeBinding
import listener.BaseClickListener
import logging.TreeLogger
import app.ads.AccountManager as AppServices
import util.BarcodeBitmapFactory
import com.dorvoria.today.core.util.AppHelper as DeviceUtils

class BarcodeView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var closeListener: BaseClickListener? = null
    private var animationListener: SimpleAnimationListener? = null
    /**
     * Window attributes captured at construction; null when the context is not an Activity, which
     * makes every brightness change a no-op.
     */
    private var wl: WindowManager.LayoutParams? = null

    private lateinit var binding: BarcodeBinding

    private var momKids = false
    private var emoney = false
    /**
     * Laid-out y of barcodePanel, used as the slide target in show and the slide start in hide.
     */
    private var initialY = 0f
    /**
     * Brightness read once in initViews and written back during hide.
     */
    private var originalBrightness = 0f
    /**
     * False from the start of the hide slide until its end, so hide calls made in between do
     * nothing.
     */
    private var canAnimate = true

    /**
     * Shared by the small barcode and its container; each tap flips the enlarged barcode between
     * visible and gone.
     */
    private val toggleClickListener = OnClickListener { v: View ->
        toggleBarcodeVisibility(
            v
        )
    }

    init {
        initViews(context)
    }

    /**
     * Sends the pageview event with the stored customer id and the advertising id; adid is null
     * when getAdInfo returns null.
     */
    private fun logPageView() {
        TreeLogger.log("selvedexLogEvent")
        val customAttrs = AdBrixRm.AttrModel()
        customAttrs.setAttrs("cid", AppServices.getInstance(context).getString("CUST_ID", ""))
        val adId = AppServices.getInstance(context).getAdInfo()
        customAttrs.setAttrs("adid", adId?.getId())
        AdBrixRm.event("pageview_barcord", customAttrs)
    }

    private fun toggleBarcodeVisibility(v: View) {
        binding.enlargedBarcode.root.visibility =
            if (binding.enlargedBarcode.root.visibility == VISIBLE) GONE else VISIBLE
    }

    private fun initViews(context: Context) {
        binding = BarcodeBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        // Posted so it runs after layout, when y holds the panel's real position rather than its
        // pre-layout value.
        binding.barcodePanel.post { this.recordInitialY() }

        binding.btnClose.setOnClickListener { v: View ->
            this.notifyCloseClick(
                v
            )
        }
        binding.barcodeContainer.setOnClickListener(toggleClickListener)
        binding.ivBarcode.setOnClickListener(toggleClickListener)
        binding.enlargedBarcode.closeArea.setOnClickListener { v: View ->
            this.hideBarcodeOnTap(
                v
            )
        }
        val window = (context as? Activity)?.window
        wl = window?.attributes
        // Falls back to 0f when there are no window attributes.
        originalBrightness = if (wl == null) 0f else wl!!.screenBrightness
    }

    private fun recordInitialY() {
        initialY = binding.barcodePanel.y
    }

    private fun notifyCloseClick(v: View) {
        if (closeListener != null) {
            closeListener!!.performClickAction(v)
        }
    }

    private fun hideBarcodeOnTap(v: View) {
        if (binding.enlargedBarcode.root.visibility == VISIBLE) {
            binding.enlargedBarcode.root.visibility = GONE
        }
    }

    /**
     * Does nothing on a null or empty number, so any previously set image stays. Both dp sizes are
     * converted to pixels before the bitmap is drawn.
     */
    private fun loadBarcode() {
        val barcode = DeviceUtils.getBarcodeNumber(context)
        if (barcode != null && barcode.isNotEmpty()) {
            binding.enlargedBarcode.setBarcode(barcode)
            binding.ivBarcode.setImageBitmap(
                BarcodeBitmapFactory.createBarcode(
                    context,
                    barcode,
                    DeviceUtils.dpToPx(context, 60f),
                    DeviceUtils.dpToPx(context, 300f)
                )
            )
        }
    }

    private fun updateFadeOutAlpha(valueAnimator: ValueAnimator) {
        binding.dimView.alpha = valueAnimator.animatedValue as Float
    }

    /**
     * Reassigning window.attributes is what makes the window apply the changed value; changing wl
     * alone does not.
     */
    private fun setBrightnessData(screenBrightness: Float) {
        wl?.screenBrightness = screenBrightness
        val window = (context as? Activity)?.window
        window?.attributes = wl
    }

    fun show() {
        loadBarcode()

        binding.ivMomKids.visibility = if (momKids) VISIBLE else GONE
        binding.emoneyLayout.visibility = if (emoney) VISIBLE else GONE

        // The dim layer goes from alpha 0 to 0.6 over 500 ms, in step with the panel slide.
        val fadeIn = ValueAnimator.ofFloat(0f, 0.6f)
        fadeIn.duration = 500
        fadeIn.addUpdateListener { valueAnimator ->
            binding.dimView.alpha =
                valueAnimator.animatedValue as Float
        }
        fadeIn.start()

        // Slides the panel from a screen-height offset to initialY over 500 ms. The panel becomes
        // visible at the start, and only after the slide ends does the close button fade in and
        // the pageview event get sent.
        var translate: Animation = TranslateAnimation(
            0f,
            0f,
            DeviceUtils.getScreenHeight(context).toFloat(),
            initialY
        )
        translate.setDuration(500)
        translate.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationStart(animation: Animation) {
                binding.barcodePanel.visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                val animation = AlphaAnimation(0f, 0.6f)
                animation.setDuration(500)
                binding.btnClose.startAnimation(animation)
                binding.btnClose.visibility = VISIBLE

                logPageView()
            }
        })
        binding.barcodePanel.startAnimation(translate)

        // 1f is full brightness, applied at once rather than after the slide.
        setBrightnessData(1f)
    }

    fun hide() {
        // Only one hide runs at a time; a call made during the slide is ignored.
        if (canAnimate) {
            val fadeOut = ValueAnimator.ofFloat(0.6f, 0f)
            fadeOut.duration = 500
            fadeOut.addUpdateListener { valueAnimator: ValueAnimator ->
                this.updateFadeOutAlpha(
                    valueAnimator
                )
            }
            fadeOut.start()

            val translate: Animation = TranslateAnimation(
                0f,
                0f,
                initialY,
                DeviceUtils.getScreenHeight(context).toFloat()
            )
            translate.setDuration(500)
            translate.setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationStart(animation: Animation) {
                    canAnimate = false
                    // The close button fades out alongside the slide; the saved brightness is
                    // restored when this fade starts, and the button is set gone when it ends.
                    val backformAnim: Animation = AlphaAnimation(0.6f, 0f)
                    backformAnim.setDuration(500)
                    backformAnim.setAnimationListener(object : SimpleAnimationListener() {
                        override fun onAnimationStart(animation: Animation) {
                            this@BarcodeView.setBrightnessData(originalBrightness)
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            binding.btnClose.visibility = GONE
                        }
                    })
                    binding.btnClose.startAnimation(backformAnim)
                }

                // Re-enables hide, hides the panel with INVISIBLE, and passes the same Animation
                // on to the optional listener.
                override fun onAnimationEnd(animation: Animation) {
                    canAnimate = true
                    binding.barcodePanel.visibility = INVISIBLE
                    if (animationListener != null) {
                        animationListener!!.onAnimationEnd(animation)
                    }
                }
            })
            binding.barcodePanel.startAnimation(translate)

            //숨기면서 바코드도 같이 숨기기
            binding.enlargedBarcode.root.visibility = View.GONE
        }
    }

    fun setAnimationListener(animationListener: SimpleAnimationListener?) {
        this.animationListener = animationListener
    }

    fun setEmoney(emoney: Boolean) {
        this.emoney = emoney
    }

    /**
     * Hands the listener straight to the button, so this view neither keeps it nor clears it.
     */
    fun setLearnEmartPayClickListener(btnLearnEmartPayListener: BaseClickListener?) {
        binding.btnLearnEmartPay.setOnClickListener(btnLearnEmartPayListener)
    }

    fun setMomKids(momKids: Boolean) {
        this.momKids = momKids
    }

    fun setOnBtnCloseClickListener(clickListener: BaseClickListener?) {
        closeListener = clickListener
    }

    /**
     * Only VISIBLE and GONE change the keep-screen-on flag; INVISIBLE leaves it as it was. Nothing
     * happens when the context is not an Activity.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        when (visibility) {
            VISIBLE -> {
                val activity = context as? Activity
                activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

            GONE -> {
                val activity = context as? Activity
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }
}
