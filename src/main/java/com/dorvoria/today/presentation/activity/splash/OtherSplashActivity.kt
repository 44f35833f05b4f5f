/*
 * Shows a static image and, when AdConfig returns a delay, an animated drawable built from it,
 * then calls onSplashFinished straight away. If permissions and the auth flag pass, a one-shot
 * Timer waits getDelayMillis (2500 ms), marks the intro done and calls proceedIfReady. finish
 * stops the drawable.
 */
package com.dorvoria.today.presentation.activity.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import config.AdConfig
import app.databinding.ImageBaseBinding
import drawable.AnimatedDrawable
import logging.TreeLogger
import app.ads.AccountManager
import java.util.Timer
import java.util.TimerTask

@SuppressLint("CustomSplashScreen")
class OtherSplashActivity : AbstractSplashActivity() {

    private var splashDrawable: AnimatedDrawable? = null

    override fun inflateBinding(layoutInflater: LayoutInflater): ImageBaseBinding {
        return ImageBaseBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val binding = this.binding as ImageBaseBinding

        val config = AdConfig

        binding.setImageResId(config.getImageResId())
        // With a null delay no drawable is created, so splashDrawable stays null and finish skips
        // stopping it.
        config.getDelay()?.let {
            this.splashDrawable = AnimatedDrawable.create(this, it)
            binding.leftImage.setImageDrawable(splashDrawable)
        }

        super.initView(savedInstanceState)
        // If the permission or auth check in onSplashFinished fails, nothing is scheduled here.
        onSplashFinished()
    }

    fun getDelayMillis(): Long = 2500

    override fun finish() {
        super.finish()
        splashDrawable?.stop()
    }

    // Continues after the delay once permissions are granted and the auth flag is set
    override fun onSplashFinished() {
        if (getPermissionGate()?.hasPermissions() == true && AccountManager.getInstance(context).getBoolean(
                "pk_app_auth"
            )
        ) {
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    TreeLogger.debug("Timer!!!!: ${isTmsDone()}")

                    setIntroDone(true)
                    proceedIfReady()
                    // The task runs on the Timer's own background thread. Cancelling after the
                    // single run lets that thread end.
                    timer.cancel()
                }
            }, getDelayMillis())
        }
    }

    companion object {
    }
}
