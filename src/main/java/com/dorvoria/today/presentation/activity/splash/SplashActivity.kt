/*
 * Splash screen that starts in the NoAd layout, asks SplashApi for an ad and sets the display time
 * from the answer. After an ad, the time is the ad's playTime (default 3000 ms) minus the time
 * already spent. With no ad, or on failure, it is 2000 ms minus that time. onSplashFinished then
 * schedules a timer that marks the intro done and calls proceedIfReady. The ad layout, shake and
 * background are applied no sooner than 500 ms after start, and showAd loads the ad's files from
 * SplashAdCache's image directory. Every elapsed-time calculation measures from startTime, set
 * first in initView.
 */
package com.dorvoria.today.presentation.activity.splash

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import app.entity.AdData
import app.ads.ImageFileResolver
import com.bumptech.glide.Glide
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.DeviceUtil
import com.dorvoria.today.data.remote.api.SplashApi
import app.config.AdType
import app.databinding.PayCardBinding
import logging.TreeLogger
import app.ads.AccountManager
import app.ads.SplashAdCache
import app.util.loadGifFile
import app.util.loadLottieFile
import java.io.File
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlin.math.min

@SuppressLint("CustomSplashScreen")
open class SplashActivity : AbstractSplashActivity() {

    /**
     * Zero until initView runs. The fetch callbacks subtract it from the current time, so it must
     * be set before fetchSplash starts.
     */
    protected var startTime = 0L
        private set
    /**
     * Replaced by setDisplayDelay once the fetch answers. It can become negative, and
     * getDisplayDelay clamps it.
     */
    private var minDisplayTime = 3000L

    override fun inflateBinding(layoutInflater: LayoutInflater): PayCardBinding {
        return PayCardBinding.inflate(layoutInflater)
    }

    /**
     * A null or missing file is skipped and the view is left unchanged. Exceptions from Glide are
     * logged as non-fatal.
     */
    private fun loadImage(context: Context, file: File?, imageView: ImageView) {
        if (file != null && file.exists()) {
            try {
                Glide.with(context)
                    .load(file)
                    .into(imageView)
            } catch (e: Exception) {
                AppHelper.logNonFatal(e)
            }
        }
    }

    /**
     * Returns without changes when the cache has no image directory. Each ad type loads files
     * picked by resolveFirst, resolveSecond and resolveThird into its own views. Any other type
     * shows nothing.
     */
    protected fun showAd(adEntity: AdData) {
        val context = this.context.applicationContext
        val cache = SplashAdCache(context)
        val dir = cache.imageDir ?: return

        when (adEntity.displayType) {
            AdType.FixedSizeAd -> {
                val binding = this.binding as PayCardBinding
                val isLottieFile = ImageFileResolver.isLottie(adEntity)
                // Lottie and GIF both use the second file. The same flag is then passed to
                // setVisibleFlag.
                if (isLottieFile) {
                    binding.headerBinding.lottieView.loadLottieFile(
                        ImageFileResolver.resolveSecond(adEntity, dir)
                    )
                } else {
                    binding.headerBinding.loadingGif.loadGifFile(
                        ImageFileResolver.resolveSecond(adEntity, dir)
                    )
                }
                binding.setVisibleFlag(isLottieFile)
                loadImage(
                    context,
                    ImageFileResolver.resolveFirst(adEntity, dir),
                    binding.headerBinding.iconView
                )
            }

            AdType.FlexibleSizeAd -> {
                val binding = this.binding as PayCardBinding
                binding.headerBinding.overlayGif.loadGifFile(
                    ImageFileResolver.resolveSecond(adEntity, dir)
                )
                loadImage(context, ImageFileResolver.resolveThird(adEntity, dir), binding.headerBinding.logoView)
                loadImage(
                    context,
                    ImageFileResolver.resolveFirst(adEntity, dir),
                    binding.headerBinding.closeView
                )
            }

            AdType.FullscreenAd -> {
                val binding = this.binding as PayCardBinding
                binding.footerBinding.gifView.loadGifFile(ImageFileResolver.resolveSecond(adEntity, dir))
                loadImage(context, ImageFileResolver.resolveThird(adEntity, dir), binding.footerBinding.firstImage)
                loadImage(
                    context,
                    ImageFileResolver.resolveFirst(adEntity, dir),
                    binding.footerBinding.secondImage
                )
            }

            else -> {}
        }
    }

    open fun getDisplayDelay(): Long {
        // A negative delay becomes 0. For example, playTime 3000 with 3400 ms elapsed gives -400,
        // so the timer fires at once.
        return max(this.minDisplayTime, 0L)
    }

    companion object {
    }

    /**
     * Slides the fullscreen GIF view 10 dp to the left over the given duration, one time. Because
     * of fillAfter, the view stays at the end position.
     */
    protected fun startShakeAnimation(duration: Long) {
        val distance = AppHelper.dpToPxInt(this, 10f)
        val shake = TranslateAnimation(
            0f, -distance.toFloat(),
            0f, 0f
        ).apply {
            setDuration(duration)
            repeatCount = 0
            fillAfter = true
        }

        val binding = this.binding as PayCardBinding
        binding.footerBinding.gifView.startAnimation(shake)
    }

    // Runs the action no earlier than 500 ms after the splash started
    protected fun runAfterMinDelay(action: Runnable) {
        val currentTime = System.currentTimeMillis()
        val elapsed = currentTime - startTime

        val minDelay = 500L
        // For example, with 200 ms elapsed the action is posted to the main looper with a 300 ms
        // delay. With 600 ms elapsed it runs at once, on the calling thread.
        if (elapsed >= minDelay) {
            action.run()
        } else {
            val remaining = minDelay - elapsed
            Handler(mainLooper).postDelayed(action, max(remaining, 0L))
        }
    }

    /**
     * Not clamped here. getDisplayDelay clamps the value when it is read.
     */
    protected fun setDisplayDelay(displayDelay: Long) {
        this.minDisplayTime = displayDelay
    }

    // Continues after the display delay once permissions are granted and the auth flag is set
    override fun onSplashFinished() {
        // Without granted permissions and the auth flag, no timer is scheduled.
        if (getPermissionGate()?.hasPermissions() == true && AccountManager.getInstance(context).getBoolean(
                "pk_app_auth"
            )
        ) {
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // Cancelling during the only run lets the Timer's thread end once this task
                    // returns.
                    timer.cancel()
                    // This body runs on the Timer's background thread, so setIntroDone and
                    // proceedIfReady are called off the main thread.
                    TreeLogger.debug("Timer!!!!: ${isTmsDone()}")

                    setIntroDone(true)
                    proceedIfReady()
                }
            }, getDisplayDelay())
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        this.startTime = System.currentTimeMillis()

        (binding as PayCardBinding).setPaymentData(AdType.NoAd)

        SplashApi(context).fetchSplash(object : SplashApi.SplashCallback {
            override fun onAdSuccess(adEntity: AdData) {
                val currentTime = System.currentTimeMillis()
                val elapsed = currentTime - startTime
                // For example, playTime 3000 with the answer arriving after 800 ms leaves 2200 ms.
                // A null playTime counts as 3000.
                setDisplayDelay((adEntity.playTime?.toLong() ?: 3000L) - elapsed)

                // Scheduled before the UI work, so the remaining display time counts from the
                // moment the answer arrives.
                onSplashFinished()

                runAfterMinDelay {
                    (binding as PayCardBinding).setPaymentData(adEntity.displayType)

                    // The shake lasts the shorter of animationTime (default 1000) and the clamped
                    // display delay. For example, 1000 against 2200 gives 1000. A delay of 0 skips
                    // the shake.
                    val minDelay = min(adEntity.animationTime?.toLong() ?: 1000L, getDisplayDelay())

                    if (adEntity.displayType == AdType.FullscreenAd && minDelay > 0) {
                        startShakeAnimation(minDelay)
                    }

                    val backgroundColor = adEntity.bgColor
                    if (!backgroundColor.isNullOrEmpty()) {
                        // A colour string that Color.parseColor rejects is logged, and the
                        // background stays as it was.
                        try {
                            (binding as PayCardBinding).rootLayout.setBackgroundColor(Color.parseColor(adEntity.bgColor))
                        } catch (e: Exception) {
                            AppHelper.logNonFatal(e)
                        }
                    }
                }

                // Runs at once, not behind the 500 ms gate. Files can therefore load before the
                // layout switches away from NoAd.
                try {
                    showAd(adEntity)
                } catch (e: Exception) {
                    AppHelper.logNonFatal(e)
                }
            }

            override fun onFailure() {
                // A failed fetch is handled exactly like an empty answer.
                onEmpty()
            }

            override fun onEmpty() {
                val currentTime = System.currentTimeMillis()
                val elapsed = currentTime - startTime

                // For example, 700 ms elapsed leaves 1300 ms. More than 2000 ms elapsed gives a
                // negative value, which getDisplayDelay clamps to 0.
                setDisplayDelay(2000 - elapsed)

                onSplashFinished()
            }
        })

        // brings the stored ads and their images up to date for the next start
        SplashAdCache(context).refreshSplashAds()

        super.initView(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lets the layout extend under the system bars. The bottom padding below matches the
        // navigation bar height so content stays above it.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        val navigationBarHeight = DeviceUtil.getNavigationBarHeight(context.resources)
        val binding = binding as PayCardBinding
        binding.rootLayout.setPadding(0, 0, 0, navigationBarHeight)
    }
}
