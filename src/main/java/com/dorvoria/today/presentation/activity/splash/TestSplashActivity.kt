/*
 * Shows a splash screen whose content comes from a JSON string in the launching intent, parsed as
 * a local AdData or a remote SplashData depending on the "is_local" extra. onSplashStart parses
 * that data, sets the display delay, schedules the activity to finish after it, queues
 * applySplashState through runAfterMinDelay, and then starts loading media. showSplash sends the
 * content, header and footer URLs to different views for each AdType. isLocal, splashData and
 * localSplashAd are set in onSplashStart and read by the later callbacks.
 */
package com.dorvoria.today.presentation.activity.splash

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.splash.SplashData
import com.dorvoria.today.data.model.splash.getContentUrl
import com.dorvoria.today.data.model.splash.getFooterUrl
import com.dorvoria.today.data.model.splash.getHeaderUrl
import com.dorvoria.today.data.model.splash.getSplashType
import com.google.gson.Gson
import app.config.AdType
import app.databinding.PayCardBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.entity.AdData
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import java.net.URL
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min

@SuppressLint("CustomSplashScreen")
class TestSplashActivity : SplashActivity() {

    /**
     * Filled from the intent only when isLocal is false; otherwise it stays null.
     */
    private var splashData: SplashData? = null
    private var localSplashAd: AdData? = null
    private var isLocal: Boolean = true

    private fun showSplash(splashData: SplashData) {
        val binding = binding as PayCardBinding
        when (splashData.getSplashType()) {
            AdType.FixedSizeAd -> {
                var enableLottie = false
                // The content URL picks the renderer: one containing "json" in any case goes to
                // Lottie, one containing "gif" is decoded as a GifDrawable, and anything else goes
                // through Glide. For example, "anim.JSON" lowercases to "anim.json" and takes the
                // Lottie branch.
                if (splashData.getContentUrl(applicationContext).orEmpty().lowercase().contains("json")) {
                    // Lottie animation loaded from the remote JSON
                    binding.headerBinding.lottieView.setAnimationFromUrl(
                        splashData.getContentUrl(applicationContext
                        )
                    )
                    enableLottie = true
                } else if (splashData.getContentUrl(applicationContext).orEmpty().lowercase()
                        .contains("gif")
                ) {
                    loadGif(splashData.getContentUrl(this), binding.headerBinding.loadingGif)
                } else {
                    loadImage(splashData.getContentUrl(applicationContext), binding.headerBinding.loadingGif)
                }
                // Receives true only when the Lottie branch ran.
                binding.setVisibleFlag(enableLottie)
                loadImage(splashData.getHeaderUrl(applicationContext), binding.headerBinding.iconView)
            }

            AdType.FlexibleSizeAd -> {
                if (splashData.getContentUrl(applicationContext).orEmpty().lowercase()
                        .contains("gif")
                ) {
                    loadGif(splashData.getContentUrl(this), binding.headerBinding.overlayGif)
                } else {
                    loadImage(splashData.getContentUrl(applicationContext), binding.headerBinding.overlayGif)
                }
                loadImage(splashData.getFooterUrl(applicationContext), binding.headerBinding.logoView)
                loadImage(splashData.getHeaderUrl(applicationContext), binding.headerBinding.closeView)
            }

            AdType.FullscreenAd -> {
                if (splashData.getContentUrl(applicationContext).orEmpty().lowercase()
                        .contains("gif")
                ) {
                    loadGif(splashData.getContentUrl(this), binding.footerBinding.gifView)
                } else {
                    loadImage(splashData.getContentUrl(applicationContext), binding.footerBinding.gifView)
                }

                loadImage(splashData.getFooterUrl(applicationContext), binding.footerBinding.firstImage)
                loadImage(splashData.getHeaderUrl(applicationContext), binding.footerBinding.secondImage)
            }

            else -> {
            }
        }
    }

    private fun loadGif(url: String?, imageView: GifImageView) {

        // A null URL clears the view, while loadImage leaves the view untouched on a missing URL.
        if (url == null) {
            imageView.setImageDrawable(null)
            return
        }

        // URL.openStream blocks, so the download and decode run on the IO dispatcher and only the
        // drawable assignment is posted to Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val stream = URL(url).openStream()
                val bytes = stream.use { it.readBytes() }

                // Create a GIF drawable
                val gifDrawable = GifDrawable(bytes)
                // A loop count of 1 makes the GIF play through once and stop.
                gifDrawable.loopCount = 1

                // Update ImageView on UI Thread
                CoroutineScope(Dispatchers.Main).launch {
                    imageView.setImageDrawable(gifDrawable)
                }
            } catch (e: Exception) {
                // A malformed URL, network error or undecodable data is logged, and the view keeps
                // its previous drawable.
                AppHelper.logNonFatal(e)
            }
        }

    }

    private fun loadImage(imageUrl: String?, imageView: ImageView) {
        if (!imageUrl.isNullOrEmpty()) {
            try {
                Glide.with(applicationContext).load(imageUrl).into(imageView)
            } catch (e: Exception) {
                AppHelper.logNonFatal(e)
            }

        }
    }

    private fun applySplashState(splash: TestSplashActivity) {

        // All state is read from the passed activity rather than from this.
        val binding = splash.binding as PayCardBinding

        val splashType = if (splash.isLocal) {
            splash.localSplashAd?.displayType
        } else {
            splash.splashData?.let { it.getSplashType() }
        }

        binding.paymentData = splashType

        // A missing local animationTime stays null here and becomes 1000 on the next line; a
        // missing remote one becomes 1000 here.
        var animationTime = if (splash.isLocal) {
            splash.localSplashAd?.animationTime?.toLong()
        } else {
            splash.splashData?.animationTime?.toLong() ?: 1000
        }

        // The shake is capped by the display delay. For example, an animationTime of 5000 with a
        // delay of 3000 gives 3000.
        val animTime = min(animationTime ?: 1000L, splash.getDisplayDelay())

        // Only FullscreenAd shakes, and only for a positive duration.
        if (binding.paymentData == AdType.FullscreenAd && animTime > 0) {
            splash.startShakeAnimation(animTime)
        }

        // Any exception from parsing bgColor is logged, and the background keeps its layout
        // colour.
        try {
            binding.rootLayout.setBackgroundColor(
                Color.parseColor(
                    if (splash.isLocal) splash.localSplashAd?.bgColor else splash.splashData?.bgColor
                )
            )
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }

    }

    override fun onSplashStart(savedInstanceState: Bundle?) {

        val binding = binding as PayCardBinding

        // Starts as NoAd so the layout shows no ad type until applySplashState sets the real one.
        binding.paymentData = AdType.NoAd
        isLocal = intent.getBooleanExtra("is_local", true)

        if (isLocal) {
            intent.getStringExtra("splash_ad")?.run {
                localSplashAd = Gson().fromJson(this, AdData::class.java)
            }
        } else {
            intent.getStringExtra("splash_ad")?.run {
                splashData = Gson().fromJson(this, SplashData::class.java)
            }
        }

        // playTime is in milliseconds, because getDisplayDelay feeds Timer.schedule. A missing
        // value gives 3000.
        setDisplayDelay((if (isLocal) {
            localSplashAd?.playTime?.toLong()
        } else {
            splashData?.playTime?.toLong()
        }) ?: 3000L)

        // This must follow setDisplayDelay, because onSplashFinished reads getDisplayDelay when it
        // schedules the finish.
        onSplashFinished()

        runAfterMinDelay {
            applySplashState(this)
        }

        // Media loading starts only after the finish timer is scheduled. A failure here is logged,
        // and the activity still closes on time.
        try {
            if(isLocal){
                localSplashAd?.run{
                    showAd(this)
                }
            }else{
                splashData?.run{
                    showSplash(this)
                }
            }

        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }

    }

    override fun onSplashFinished() {
        val timer = Timer()
        // The task runs once on the Timer's own thread; cancelling the timer afterwards ends that
        // thread.
        timer.schedule(object : TimerTask() {
            override fun run() {
                finish()
                timer.cancel()
            }
        }, getDisplayDelay())
    }


}
