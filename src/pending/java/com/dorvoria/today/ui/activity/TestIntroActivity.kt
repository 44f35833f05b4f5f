/*
 * Shows a splash ad described by JSON in the launching intent, then closes itself when a timer
 * runs out. loadAd reads the "is_local" flag to decide whether the "splash_ad" extra is parsed as
 * a LocalSplashAd or a SplashAdData. It then derives displayDuration from that ad's playTime,
 * starts the closing timer, schedules applySplashAd through runAfterMinDelay and draws the ad
 * content. For remote data, showSplashAd picks target views by ad type and routes each URL to an
 * animation view, a downloaded GIF or a Glide load. isLocal and the two ad fields are set in
 * loadAd and read again later by applySplashAd.
 */
package com.dorvoria.today.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dorvoria.today.net.model.SplashAdData
import com.dorvoria.today.net.model.getContentUrl
import com.dorvoria.today.net.model.getFooterUrl
import com.dorvoria.today.net.model.getHeaderUrl
import com.dorvoria.today.net.model.getSplashAdType
import com.google.gson.Gson
import constant.SplashAdType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.LocalSplashAd
import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import java.net.URL
import java.util.Timer
import java.util.TimerTask

class TestIntroActivity : EmartIntroActivity(){
    /** ** ** ** ** ** **/
    // Properties
    /** ** ** ** ** ** **/
    private var splashAd: SplashAdData? = null
    /**
     * Filled only when is_local is true and the extra is present; otherwise splashAd holds the
     * parsed ad.
     */
    private var localSplashAd: LocalSplashAd? = null
    /**
     * Defaults to true, matching the default used when reading the intent extra in loadAd.
     */
    private var isLocal = true

    /** ** ** ** ** ** **/
    // Private methods
    /** ** ** ** ** ** **/
    private fun showSplashAd(data: SplashAdData) {
        // Ad types other than these three reach the empty else branch and leave every view
        // untouched.
        when (getSplashAdType(data)) {
            SplashAdType.FixedSizeAd -> {
                // json
                val isJson = getContentUrl(data, activityContext)?.lowercase()?.contains("json") ?: false

                // The content kind is guessed from the URL text alone: any URL containing "json"
                // anywhere, ignoring case, goes to the animation view, so both ".../ad.JSON" and
                // ".../json/banner.png" match.
                if (isJson) {
                    binding.layoutEmartBannerAdIntro.lavFixedAd.setAnimationFromUrl(getContentUrl(data, activityContext))
                }else{
                    // gif
                    val isGif = getContentUrl(data, activityContext)?.lowercase()?.contains("gif") ?: false
                    // A GIF is decoded by drawGifImage so its loop count can be set; any other
                    // image goes through Glide.
                    if (isGif) {
                        drawGifImage(getContentUrl(data, this), binding.layoutEmartBannerAdIntro.ivFixedAdStatic)
                    }else{
                        loadImage(getContentUrl(data, activityContext), binding.layoutEmartBannerAdIntro.ivFixedAdStatic)
                    }
                }
                binding.setIsJsonAd(isJson)

                loadImage(getHeaderUrl(data, activityContext), binding.layoutEmartBannerAdIntro.ivBrandTitleFixed)
            }
            SplashAdType.FlexibleSizeAd -> {
                // gif
                val isGif = getContentUrl(data, activityContext)?.lowercase()?.contains("gif") ?: false
                if (isGif) {
                    drawGifImage(getContentUrl(data, this), binding.layoutEmartBannerAdIntro.ivFlexibleAd)
                }else{
                    loadImage(getContentUrl(data, activityContext), binding.layoutEmartBannerAdIntro.ivFlexibleAd)
                }

                // Unlike the fixed-size branch, this one also loads the footer URL; loadImage
                // skips a null or empty URL.
                loadImage(getFooterUrl(data, activityContext), binding.layoutEmartBannerAdIntro.ivEmartLogo)
                loadImage(getHeaderUrl(data, activityContext), binding.layoutEmartBannerAdIntro.ivBrandTitleFlex)
            }
            SplashAdType.FullscreenAd -> {
                // gif
                val isGif = getContentUrl(data, activityContext)?.lowercase()?.contains("gif") ?: false
                if (isGif) {
                    drawGifImage(getContentUrl(data, this), binding.layoutEmartFullscreenAdIntro.ivAd)
                }else{
                    loadImage(getContentUrl(data, activityContext), binding.layoutEmartFullscreenAdIntro.ivAd)
                }

                loadImage(getFooterUrl(data, activityContext), binding.layoutEmartFullscreenAdIntro.ivEmartLogo)
                loadImage(getHeaderUrl(data, activityContext), binding.layoutEmartFullscreenAdIntro.ivBrandTitleFixed)
            }

            else -> {}
        }
    }

    /**
     * Downloads the whole GIF on an IO coroutine, decodes it from the bytes and posts it to the
     * view on the main thread. A null URL clears the view instead, and a failed read or decode is
     * only logged, leaving the view as it was.
     */
    private fun drawGifImage(url: String?, view: GifImageView) {
        if (url == null) {
            view.setImageDrawable(null)
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
          try {
            val imageUri = url

            // Open a stream to the image URL
            val inputStream = URL(imageUri).openStream()

            // Get the bytes from the input stream
            val inputBytes = inputStream.use { it.readBytes() }

            // Create a Gif Drawable from inputBytes
            val gifDrawable = GifDrawable(inputBytes)

            // Plays the animation once instead of looping.
            gifDrawable.loopCount = 1

            // Views may only be changed on the main thread, so the drawable is handed back there.
            CoroutineScope(Dispatchers.Main).launch {
                view.setImageDrawable(gifDrawable)
            }
          } catch (e: Exception) {
            DeviceUtils.logError(e)
          }
        }
    }

    /**
     * A null or empty URL returns early, so a missing header or footer leaves whatever the view
     * already showed.
     */
    private fun loadImage(url: String?, view: ImageView) {
        if (url.isNullOrEmpty()) {
            return
        }
        try {
            Glide.with(activityContext)
                .load(url)
                .into(view)
        } catch (e: Exception) {
            DeviceUtils.logError(e)
        }
    }

    private fun applySplashAd(activity: TestIntroActivity) {
        // The type comes from whichever source isLocal selects; if that source is null, the type
        // becomes null.
        activity.binding.splashAdType = if (isLocal) localSplashAd?.splashAdType else splashAd?.let { getSplashAdType(it) }
        // Animation
        val time = if (isLocal) localSplashAd?.animationTime?.toLong() else splashAd?.animationTime?.toLong()
        // Animation length defaults to 1000 ms and is capped by the display time. For example,
        // animationTime 5000 with displayDuration 3000 gives 3000, and a missing value with
        // playTime 500 gives 500.
        val animationTime = Math.min(time ?: 1000L, displayDuration)
        // The slide runs only for fullscreen ads with a positive duration.
        if (activity.binding.splashAdType == SplashAdType.FullscreenAd && animationTime > 0) {
            startSlideAnimation(duration = animationTime)
        }

        // Background color
        try {
            val color = if (isLocal) localSplashAd?.bgColor else splashAd?.bgColor
            // A null or unparsable colour string makes parseColor throw; the exception is logged
            // and the background stays as it was.
            activity.binding.layoutIntroRoot.setBackgroundColor(Color.parseColor(color))
        } catch (e: Exception) {
            DeviceUtils.logError(e)
        }
    }

    /** ** ** ** ** ** **/
    // Public methods
    /** ** ** ** ** ** **/
    override fun startSplashTimer() {
        // A daemon timer whose task runs on the timer thread, calls finish once after
        // displayDuration ms and then cancels the timer.
        val timer = Timer(true)
        timer.schedule(object : TimerTask() {
            override fun run() {
                this@TestIntroActivity.finish()
                timer.cancel()
            }
        }, displayDuration)
    }

    // trigger with an intent
    override fun loadAd(bundle: Bundle?) {
        // Reset to NoAd until applySplashAd sets the type from the parsed ad.
        binding.splashAdType = SplashAdType.NoAd
        isLocal = intent.getBooleanExtra("is_local", true)

        if(isLocal) {
            val localJson = intent.getStringExtra("splash_ad")
            if(localJson != null){
                localSplashAd = Gson().fromJson(localJson, LocalSplashAd::class.java)
            }
        }
        else {
            val jsonString = intent.getStringExtra("splash_ad")
            if(jsonString != null) {
                splashAd = Gson().fromJson(jsonString, SplashAdData::class.java)
            }
        }
        val playTime = if(isLocal) localSplashAd?.playTime?.toLong() else splashAd?.playTime?.toLong()
        // Falls back to 3000 ms when no ad was parsed or it has no playTime. startSplashTimer and
        // applySplashAd both read this value, so it has to be set before them.
        displayDuration = playTime ?: 3000L

        startSplashTimer()
        // applySplashAd is deferred through runAfterMinDelay, while the content below starts
        // loading at once.
        runAfterMinDelay {
            applySplashAd(this)
        }

        // Parsing and loading errors are only logged; the timer started above still closes the
        // activity.
        try {
            if (isLocal) localSplashAd?.let {
                showLocalSplashAd(it)
            } else splashAd?.let {
                showSplashAd(it)
            }
        } catch (e: Exception) {
            DeviceUtils.logError(e)
        }
    }

}
