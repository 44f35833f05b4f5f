/*
 * Shows a snowfall effect with a snowflake bitmap that is stored as Base64 under a preference key
 * and decoded once at construction. After start(), a main-looper handler adds one ImageView flake
 * every interval and animates it from above the top edge down to the bottom. Each flake's tag
 * holds its index in the flakes list, and the end listener uses that index to blank the slot
 * before removing the view. stop() cancels the pending spawn message, detaches and clears running
 * animations, and empties both the view and the list.
 */
package com.dorvoria.today.ui.custom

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

import app.ads.AccountManager as AppServices
import com.dorvoria.today.core.util.AppHelper as DeviceUtils

import java.lang.ref.WeakReference
import java.util.Random

import listener.SimpleAnimationListener

/**
 * 겨울 이펙트 눈 낙하 처리를 위한 뷰
 */
class SeasonView(ctx: Context, attrs: AttributeSet?) : FrameLayout(ctx, attrs) {

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    private var spawner: SnowSpawner? = null

    // snowflake 이미지
    private var snowBitmap: Bitmap? = null
    // snowflake 갯수 세기
    private var flakeCounter: Int = 0
    // 생성된 snowflake 목록, tag 값이 인덱스
    private val flakes = ArrayList<ImageView?>()

    private val random = Random()

    init {
        init()
    }

    private fun init() {
        invalidate()

        spawner = SnowSpawner()

        // get screen size
        val displayMetrics = context.resources.displayMetrics
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels

        // load snow image
        val pref = AppServices.getInstance(context)
        // A missing or empty value leaves snowBitmap null, which isSnowImageMissing reports;
        // flakes are then still spawned, with no image set.
        val imageBase64Str = pref.getString("SNOW_IMAGE")

        if (imageBase64Str?.isNotEmpty() == true) {
            snowBitmap = decodeBitmap(imageBase64Str)
        }
    }

    private fun decodeBitmap(imageBase64Str: String): Bitmap? {
        var decodedBitmap: Bitmap? = null
        try {
            // Flag 0 is Base64.DEFAULT. Malformed Base64 throws and is logged below, and bytes
            // that are no image make decodeByteArray return null; either way the result is null.
            val decodedData = Base64.decode(imageBase64Str, 0)
            decodedBitmap = BitmapFactory.decodeByteArray(decodedData, 0, decodedData.size)
        } catch (e: Exception) {
            DeviceUtils.logException(e)
        }

        return decodedBitmap
    }

    fun isSnowImageMissing(): Boolean {
        return snowBitmap == null
    }


    fun start(sizeMin: Int, sizeMax: Int, alphaMin: Int, alphaMax: Int, intervalMs: Int, durationMs: Int) {
        // Tags match list positions only when the list is empty at this point, as it is after
        // stop().
        flakeCounter = 0

        spawner?.also {
            it.configure(sizeMin, sizeMax, alphaMin, alphaMax, intervalMs, durationMs)
            // Starts the spawn loop: each handled message spawns a flake and queues the next one,
            // so flakes keep coming until stop() removes the messages.
            it.sendEmptyMessage(0)
        }
    }

    fun stop() {
        spawner?.also { spawn ->
            spawn.removeCallbacksAndMessages(null)
        }

        for (i in flakes.indices) {
            // The end that clearAnimation posts to the listener would index the list cleared below.
            flakes[i]?.animation?.setAnimationListener(null)
            // A null slot is a flake that already ended and was removed.
            flakes[i]?.clearAnimation() ?: continue
        }

        removeAllViews()
        flakes.clear()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // After layout, flakes span this view's size instead of the display size read in init.
        screenWidth = w
        screenHeight = h
    }

    private inner class SnowSpawner() : Handler(Looper.getMainLooper()) {

        private var sizeMin: Int = 0
        private var sizeMax: Int = 0
        private var alphaMin: Int = 0
        private var alphaMax: Int = 0
        private var intervalMs: Int = 0
        private var durationMs: Int = 0

        private var handlerRef = WeakReference(Handler(Looper.getMainLooper()))

        // Util
        private fun randomInRange(min: Int, max: Int): Int {
            // Inclusive on both ends: min 3 and max 5 give nextInt(3) + 3, so 3 to 5.
            // Random.nextInt throws if max is less than min.
            return random.nextInt(max - min + 1) + min
        }

        /**
         * snowflake 생성
         */
        private fun spawnFlake(sizeMin: Int, sizeMax: Int, alphaMin: Int, alphaMax: Int, duration: Int) {
            // Sizes are percentages of the width, after integer division: a width of 1080 gives 10
            // px per percent, so sizeMin 2 and sizeMax 5 yield 20 to 50 px.
            val size = randomInRange((screenWidth / 100) * sizeMin, (screenWidth / 100) * sizeMax)

            // Starting up to one flake width beyond either side lets flakes drift in from off
            // screen; they always end inside the width.
            val startX = randomInRange(-size, screenWidth + size)
            val endX = randomInRange(0, screenWidth)

            // Alpha bounds are percentages: 30 to 80 gives 0.3 to 0.8.
            val alpha = randomInRange(alphaMin, alphaMax) / 100f

            // make object snowflake
            val flake = ImageView(context).also { v ->
                v.layoutParams = FrameLayout.LayoutParams(size, size)
                v.setImageBitmap(snowBitmap)
                v.alpha = alpha
                v.tag = flakeCounter
            }
            flakeCounter++
            flakes.add(flake)

            addView(flake)

            // Animates from one flake height above the top edge down to the bottom edge over
            // duration ms.
            TranslateAnimation(startX.toFloat(), endX.toFloat(), -size.toFloat(), screenHeight.toFloat()).also {
                it.duration = duration.toLong()
                it.repeatCount = 0
                it.setAnimationListener(FlakeEndListener(flake))
            }.also {
                flake.startAnimation(it)
            }
        }

        /**
         * snowflake 생성 파라미터 설정
         */
        fun configure(sizeMin: Int, sizeMax: Int, alphaMin: Int, alphaMax: Int, intervalMs: Int, durationMs: Int) {
            this.sizeMin = sizeMin
            this.sizeMax = sizeMax
            this.alphaMin = alphaMin
            this.alphaMax = alphaMax
            this.intervalMs = intervalMs
            this.durationMs = durationMs
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (handlerRef.get() == null) {
                handlerRef = WeakReference(Handler(Looper.getMainLooper()))
            }

            spawnFlake(sizeMin, sizeMax, alphaMin, alphaMax, durationMs)
            // Reposting at the end keeps one message queued at a time; removeCallbacksAndMessages
            // in stop() breaks the loop.
            sendEmptyMessageDelayed(0, intervalMs.toLong())
        }

        private inner class FlakeEndListener(private val flake: ImageView) : SimpleAnimationListener() {
            /**
             * Sets the slot to null instead of removing it, so the indices stored in other flakes'
             * tags stay valid.
             */
            override fun onAnimationEnd(animation: Animation?) {
                // snowflake signature..
                flakes[Integer.parseInt("" + flake.tag)] = null

                flake.setImageDrawable(null)
                removeView(flake)
            }
        }
    }
}
