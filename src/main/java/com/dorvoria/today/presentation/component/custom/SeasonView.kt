/*
 * Animates falling flakes over this FrameLayout, using one bitmap decoded from a Base64 string
 * kept in AccountManager. setAnimationParams stores the parameters in the main-looper SnowHandler
 * and sends its first message. Each handled message adds one ImageView with a random size, opacity
 * and path, then reposts itself after the interval. A flake's index in snowViews is kept as its
 * tag, so when its TranslateAnimation ends the listener can null that slot and remove the view.
 * stop drops pending messages, detaches end listeners, and clears both the list and the child
 * views.
 */
package com.dorvoria.today.presentation.component.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Base64
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import app.ads.AccountManager
import app.ui.AnimationEndListener
import com.dorvoria.today.core.util.AppHelper
import java.lang.ref.WeakReference
import java.util.Random

/**
 * Shows falling flakes of the stored snow bitmap. A main-looper handler adds one flake every
 * interval until stop.
 */
class SeasonView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val random = Random()
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Next tag to hand out. setAnimationParams resets it to the list size, so each new tag equals
     * the index the flake gets in snowViews.
     */
    private var snowCount = 0
    private var snowBitmap: Bitmap? = null
    private var snowHandler: SnowHandler? = null
    /**
     * Ended flakes leave a null slot instead of being removed, so the indexes stored in other
     * flakes' tags stay valid; only stop shrinks the list.
     */
    private val snowViews: MutableList<ImageView?> = ArrayList()

    init {
        initView()
    }

    private fun initView() {
        invalidate()
        snowHandler = SnowHandler()

        // Display size until onSizeChanged replaces it with the view's own size.
        screenWidth = context.resources.displayMetrics.widthPixels
        screenHeight = context.resources.displayMetrics.heightPixels

        val snowBase64: String? = AccountManager.getInstance(context).getString("SNOW_IMAGE")
        // With no stored string the bitmap stays null and isBitmapMissing reports true.
        if (snowBase64 != null && snowBase64.isNotEmpty())
            snowBitmap = decodeBitmap(snowBase64)
    }

    private fun decodeBitmap(imageBase64: String): Bitmap? {
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch logs and turns
            // into null; bytes that are not an image make decodeByteArray return null.
            val bytes = Base64.decode(imageBase64, Base64.DEFAULT)
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }
        return null
    }

    val isBitmapMissing: Boolean
        get() = snowBitmap == null

    /**
     * Flakes keep coming at intervalMillis until stop is called. The handler reposts itself
     * after every spawn.
     */
    fun setAnimationParams(
        minSpeedX: Int,
        maxSpeedX: Int,
        minSize: Int,
        maxSize: Int,
        intervalMillis: Int,
        durationMillis: Int
    ) {
        // Clearing pending messages first keeps a second call from starting a second spawn chain
        // alongside the first.
        snowHandler?.removeCallbacksAndMessages(null)
        snowCount = snowViews.size
        snowHandler?.configure(minSpeedX, maxSpeedX, minSize, maxSize, intervalMillis, durationMillis)
        // Sent without delay, so the first flake appears without waiting one interval.
        snowHandler?.sendEmptyMessage(0)
    }

    fun stop() {
        snowHandler?.removeCallbacksAndMessages(null)
        for (i in snowViews.indices) {
            val imageView: ImageView? = snowViews[i]
            // The end that clearAnimation posts to the listener would index the list cleared below.
            imageView?.animation?.setAnimationListener(null)
            if (imageView != null) imageView.clearAnimation()
        }
        snowViews.clear()
        removeAllViews()
    }

    /**
     * Flakes spawned from now on use this view's laid-out size rather than the display size read
     * at construction.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        screenWidth = w
        screenHeight = h
    }

    private inner class SnowHandler : Handler(Looper.getMainLooper()) {

        private var minSpeedX = 0
        private var maxSpeedX = 0
        private var minSize = 0
        private var maxSize = 0
        private var intervalMillis = 0
        private var durationMillis = 0

        private var mainHandlerRef: WeakReference<Handler?>
            = WeakReference<Handler?>(Handler(Looper.getMainLooper()))

        private fun spawnSnow(
            minSpeedX: Int,
            maxSpeedX: Int,
            minSize: Int,
            maxSize: Int,
            durationMillis: Int
        ) {
            // Integer division comes first. With a width of 1080, 1080 / 100 = 10, so minSpeedX 2
            // and maxSpeedX 5 give a square flake of 20 to 50 px, and a width under 100 gives size
            // 0.
            val size: Int = randomInRange(screenWidth / 100 * minSpeedX, screenWidth / 100 * maxSpeedX)
            // The start may lie up to one flake width outside either edge, while the end always
            // stays within the width.
            val startX: Int = randomInRange(-size, screenWidth + size)
            val endX: Int = randomInRange(0, screenWidth)
            // minSize 30 and maxSize 80 give an opacity from 0.30 to 0.80.
            val alpha = randomInRange(minSize, maxSize) / 100f

            val imageView = ImageView(context)
            imageView.layoutParams = FrameLayout.LayoutParams(size, size)
            imageView.setImageBitmap(snowBitmap)
            imageView.alpha = alpha
            // the tag holds this view's index in snowViews
            imageView.tag = snowCount++

            snowViews.add(imageView)
            this@SeasonView.addView(imageView)

            // Moves from just above the top edge (-size) down to the bottom edge, in the view's
            // own coordinates.
            val translateAnimation = TranslateAnimation(
                startX.toFloat(), endX.toFloat(), -size.toFloat(), screenHeight.toFloat()
            )
            translateAnimation.duration = durationMillis.toLong()
            translateAnimation.repeatCount = 0
            translateAnimation.setAnimationListener(SnowAnimationEndListener(this@SeasonView, imageView))
            imageView.startAnimation(translateAnimation)
        }

        private fun randomInRange(min: Int, max: Int): Int {
            // Both ends are inclusive, so (20, 50) draws from 31 values; max below min makes
            // nextInt throw IllegalArgumentException.
            return random.nextInt(max - min + 1) + min
        }

        fun configure(
            minSpeedX: Int,
            maxSpeedX: Int,
            minSize: Int,
            maxSize: Int,
            intervalMillis: Int,
            durationMillis: Int
        ) {
            this.minSpeedX = minSpeedX
            this.maxSpeedX = maxSpeedX
            this.minSize = minSize
            this.maxSize = maxSize
            this.intervalMillis = intervalMillis
            this.durationMillis = durationMillis
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (mainHandlerRef.get() == null) mainHandlerRef = WeakReference<Handler?>(Handler(Looper.getMainLooper()))

            // Reads the values stored by configure on every message, so a later setAnimationParams
            // changes all following flakes.
            spawnSnow(minSpeedX, maxSpeedX, minSize, maxSize, durationMillis)
            // Rescheduling here makes the spawning continue until stop removes the messages.
            this.sendEmptyMessageDelayed(0, intervalMillis.toLong())
        }

        inner class SnowAnimationEndListener(
            private val seasonView: SeasonView,
            private val imageView: ImageView
        ) : AnimationEndListener() {
            override fun onAnimationEnd(animation: Animation?) {
                // The tag is turned back into the flake's index; nulling the slot rather than
                // removing it keeps the other flakes' indexes unchanged.
                seasonView.snowViews[Integer.parseInt("" + imageView.tag)] = null
                imageView.setImageDrawable(null)
                seasonView.removeView(imageView)
            }
        }
    }
}
