/*
 * Runs the splash screen: it loads a splash ad, works out how long the splash should remain, and
 * schedules a timer that navigates to main and finishes the intro. loadAd records startTime first,
 * and the loader callbacks subtract it to get the time already spent. They then set
 * displayDuration, which is read back through getDisplayDuration clamped at zero. The ad's visual
 * type, animation and background are applied only once at least 500 ms have passed since loading
 * began. The ad media itself is bound as soon as the ad arrives.
 */
package com.dorvoria.today.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dorvoria.today.net.model.SplashAdData
import app.ads.AccountManager as AppServices
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import h5.NavBarHelper
import app.util.TempFileCleaner
import h5.MediaBinder
import o4.AdEntity
import o4.AdUtils
import p4.EmartIntroBinding
import q4.AdType
import u4.SplashAdLoader
import logging.TreeLogger
import java.io.File
import java.util.Timer
import java.util.TimerTask

open class EmartIntroActivity : BaseActivity<EmartIntroBinding>() {

    private var startTime: Long = 0
    /**
     * Defaults to 3000 ms and is overwritten with the remaining time once the loader answers; that
     * remaining time can be negative.
     */
    private var displayDuration: Long = 3000

    /**
     * Kept so onDestroy can cancel a pending navigation.
     */
    private var splashTimer: Timer? = null

    override fun inflateBinding(inflater: LayoutInflater): EmartIntroBinding {
        return EmartIntroBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        // FLAG_LAYOUT_NO_LIMITS lets the layout extend under the navigation bar, so bottom padding
        // of that bar's height keeps the content above it.
        val navigationBarHeight = NavBarHelper.getNavigationBarHeight(context.resources)
        getBinding().introContainer.setPadding(0, 0, 0, navigationBarHeight)
    }

    override fun onDestroy() {
        // Cancelling before super stops the timer task from navigating after the activity is
        // destroyed.
        splashTimer?.cancel()
        super.onDestroy()
    }

    override fun loadAd(savedInstanceState: Bundle?) {
        startTime = System.currentTimeMillis()
        // NoAd is shown until an ad is loaded.
        getBinding().setAdType(AdType.NoAd)

        SplashAdLoader(context).load(object : SplashAdLoader.Callback {
            override fun onAdLoaded(entity: AdEntity) {
                val elapsed = System.currentTimeMillis() - startTime
                // For example, displayTime 3000 with 400 ms elapsed leaves 2600 ms. A null
                // displayTime counts as 3000.
                displayDuration = (entity.displayTime?.toLong() ?: 3000L) - elapsed

                startSplashTimer()

                runAfterMinDelay(Runnable {
                    getBinding().setAdType(entity.getAdType())

                    // The animation length is the ad's duration (default 1000 ms) capped by the
                    // remaining time. For example, 1500 against 800 left gives 800, and a value of
                    // zero or less skips the animation.
                    val duration = Math.min(entity.duration?.toLong() ?: 1000L, getDisplayDuration())
                    if (entity.getAdType() == AdType.FullscreenAd && duration > 0) {
                        startSlideAnimation(duration)
                    }

                    if (!entity.bgColor.isNullOrEmpty()) {
                        try {
                            getBinding().introContainer.setBackgroundColor(
                                Color.parseColor(entity.bgColor)
                            )
                        } catch (ex: Exception) {
                            DeviceUtils.logException(ex)
                        }
                    }
                })

                // The timer is already started above, so a failure while binding the media is only
                // logged and the splash still ends on schedule.
                try {
                    showSplashAd(entity)
                } catch (ex: Exception) {
                    DeviceUtils.logException(ex)
                }
            }

            override fun onNoAd() {
                val elapsed = System.currentTimeMillis() - startTime
                // With no ad, the splash lasts 2000 ms in total; for example, 300 ms elapsed
                // leaves 1700.
                displayDuration = 2000 - elapsed

                startSplashTimer()
            }

            override fun onLoadFailed() {
                onNoAd()
            }
        })

        super.loadAd(savedInstanceState)
    }

    override fun startSplashTimer() {
        val adConfig = adConfig
        // The timer is scheduled only when an ad config exists, is enabled, and pk_app_auth is
        // true. Otherwise this method schedules no navigation.
        if (adConfig != null && adConfig.isEnabled()) {
            if (AppServices.getInstance(context).getBoolean("pk_app_auth")) {
                Timer().also { splashTimer = it }.schedule(object : TimerTask() {
                    // TimerTask.run executes on the Timer's own thread, not the main thread.
                    override fun run() {
                        TreeLogger.i("Timer!!!!: $logTag")
                        navigateToMain(true)
                        finishIntro()
                    }
                }, getDisplayDuration())
            }
        }
    }

    protected fun runAfterMinDelay(runnable: Runnable) {
        val elapsed = System.currentTimeMillis() - startTime
        // For example, 200 ms elapsed posts the runnable to the main thread after a further 300
        // ms.
        if (elapsed >= 500) {
            runnable.run()
        } else {
            val handler = Handler(mainLooper)
            handler.postDelayed(runnable, Math.max(500 - elapsed, 0))
        }
    }

    protected fun startSlideAnimation(duration: Long) {
        val distance =
            DeviceUtils.dpToPx(this, 10f) // The distance the GIF should slide (adjust as needed)
        val animation: Animation =
            TranslateAnimation(0f, (-distance).toFloat(), 0f, 0f) // Slide to the left
        animation.setDuration(duration)
        animation.setRepeatCount(0)
        animation.setFillAfter(true)

        getBinding().layoutEmartFullscreenAdIntro.ivAd.startAnimation(animation)
    }

    protected fun showSplashAd(entity: AdEntity) {
        val context = context.applicationContext

        val cleaner = TempFileCleaner(context)
        // Without an ad file location, nothing is bound, although the ad type may still be applied
        // by the delayed runnable.
        val file = cleaner.getAdFile() ?: return

        when (entity.getAdType()) {
            AdType.FlexibleSizeAd -> {
                MediaBinder.bindGif(
                    getBinding().layoutEmartBannerAdIntro.ivFlexibleAd,
                    AdUtils.getImageFile(entity, file)
                )
                loadAdImage(context, AdUtils.getLogoFile(entity, file), getBinding().layoutEmartBannerAdIntro.ivEmartLogo)
                loadAdImage(context, AdUtils.getTitleFile(entity, file), getBinding().layoutEmartBannerAdIntro.ivBrandTitleFlex)
            }

            AdType.FixedSizeAd -> {
                val isLottie = AdUtils.isLottie(entity)
                // The Lottie and static views share one slot, and setLottieVisible shows the one
                // that was bound.
                if (isLottie) {
                    MediaBinder.bindLottie(
                        getBinding().layoutEmartBannerAdIntro.ivFixedAdLottie,
                        AdUtils.getImageFile(entity, file)
                    )
                } else {
                    MediaBinder.bindGif(
                        getBinding().layoutEmartBannerAdIntro.ivFixedAdStatic,
                        AdUtils.getImageFile(entity, file)
                    )
                }
                getBinding().setLottieVisible(isLottie)
                loadAdImage(context, AdUtils.getTitleFile(entity, file), getBinding().layoutEmartBannerAdIntro.ivBrandTitleFixed)
            }

            AdType.FullscreenAd -> {
                MediaBinder.bindGif(
                    getBinding().layoutEmartFullscreenAdIntro.ivAd,
                    AdUtils.getImageFile(entity, file)
                )
                loadAdImage(context, AdUtils.getLogoFile(entity, file), getBinding().layoutEmartFullscreenAdIntro.ivEmartLogo)
                loadAdImage(context, AdUtils.getTitleFile(entity, file), getBinding().layoutEmartFullscreenAdIntro.ivBrandTitleFixed)
            }

            else -> {
            }
        }
    }

    private fun loadAdImage(context: Context, imageFile: File?, imageView: ImageView) {
        // Missing or absent files are skipped silently, so an ad without a logo or title still
        // shows its main media.
        if (imageFile != null && imageFile.exists()) {
            try {
                Glide.with(context)
                    .load(imageFile)
                    .into(imageView)
            } catch (e: Exception) {
                DeviceUtils.logException(e)
            }
        }
    }

    protected fun setDisplayDuration(duration: Long) {
        this.displayDuration = duration
    }

    open fun getDisplayDuration(): Long {
        // The clamp keeps the Timer delay non-negative, since Timer.schedule rejects negative
        // delays; time already overrun fires at once.
        return Math.max(displayDuration, 0)
    }

    protected fun getStartTime(): Long {
        return startTime
    }
}
