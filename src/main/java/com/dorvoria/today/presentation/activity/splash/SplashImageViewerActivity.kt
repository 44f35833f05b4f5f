/*
 * Previews a splash asset named by the intent extras "filename" (a file in SplashAdCache's image
 * directory) or "url". The extra "bg_color" pre-fills an input field and sets the background, and
 * the confirm button reapplies whatever colour is typed. The type is chosen by substring: "json"
 * goes to the Lottie view and anything else goes to the GIF view. A GIF URL is downloaded and
 * decoded on an IO coroutine, and any other URL is handed to Glide.
 */
package com.dorvoria.today.presentation.activity.splash

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.viewbinding.ViewBinding
import base.BaseActivity
import com.bumptech.glide.Glide
import app.databinding.GifLottieLoadingBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ads.SplashAdCache
import pl.droidsonroids.gif.GifDrawable
import app.util.loadGifFile
import app.util.loadLottieFile
import java.io.File
import java.io.InputStream
import java.net.URL

class SplashImageViewerActivity : BaseActivity<ViewBinding>() {

    override fun inflateBinding(layoutInflater: LayoutInflater): GifLottieLoadingBinding {
        return GifLottieLoadingBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val binding = this.binding as GifLottieLoadingBinding
        binding.confirmButton.setOnClickListener {
            val colorText = binding.inputField.text?.toString()
            applyBackgroundColor(colorText)
        }
    }

    /**
     * Matches the substring anywhere in the lowercased path, so "a.GIF" counts. A null path gives
     * false.
     */
    private fun isGif(path: String?): Boolean = path?.lowercase()?.contains("gif") ?: false
    private fun isJson(path: String?): Boolean = path?.lowercase()?.contains("json") ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = this.binding as GifLottieLoadingBinding

        val filename = intent.getStringExtra("filename")
        val url = intent.getStringExtra("url")
        val bgColor = intent.getStringExtra("bg_color")

        binding.inputField.setText(bgColor)
        applyBackgroundColor(bgColor)

        // When both extras are present, the filename decides the type.
        val isJsonFile = isJson(filename ?: url)
        val isGifFile = isGif(filename ?: url)

        // A non-empty filename takes precedence over the url. If neither is set, nothing is
        // loaded.
        if (!filename.isNullOrEmpty()) {
            val cache = SplashAdCache(this)
            val imageDir = cache.imageDir

            // Local files that are not JSON go to the GIF view whether or not isGifFile is true.
            if (isJsonFile) {
                (binding.lottieLoading as View).visibility = View.VISIBLE

                val lottie: com.airbnb.lottie.LottieAnimationView = binding.lottieLoading
                lottie.loadLottieFile(File(imageDir, filename))
            } else {
                (binding.gifLoading as View).visibility = View.VISIBLE

                val gif = binding.gifLoading
                gif.loadGifFile(File(imageDir, filename))
            }
        } else if (!url.isNullOrEmpty()) {
            if (isJsonFile) {
                binding.lottieLoading.visibility = View.VISIBLE
                // The Lottie view fetches the URL itself.
                binding.lottieLoading.setAnimationFromUrl(url)
            } else if (isGifFile) {
                binding.gifLoading.visibility = View.VISIBLE
                // Downloads the GIF off the main thread and plays it once
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val inputStream: InputStream = URL(url).openStream()
                        val gifDrawable = try {
                            val gifBytes = inputStream.readBytes()
                            GifDrawable(gifBytes)
                        } finally {
                            // The stream is closed even when reading or decoding throws.
                            inputStream.close()
                        }
                        gifDrawable.setLoopCount(1)

                        // The drawable is set on the main dispatcher because views must be updated
                        // on the main thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            binding.gifLoading.setImageDrawable(gifDrawable)
                        }
                    } catch (e: Exception) {
                        // A GIF that cannot be downloaded or decoded leaves the view empty.
                    }
                }
            } else {
                binding.gifLoading.visibility = View.VISIBLE

                // A URL that is neither JSON nor GIF is loaded by Glide into the GIF view.
                Glide.with(this).load(Uri.parse(url)).into(binding.gifLoading)
            }
        }
    }

    private fun applyBackgroundColor(colorText: String?) {
        // A null colour leaves the background as it is. A string that Color.parseColor rejects
        // shows the exception message in a toast instead of ending the activity.
        if (colorText == null) return
        try {
            (binding as GifLottieLoadingBinding).rootLayout.setBackgroundColor(Color.parseColor(colorText))
        } catch (e: Exception) {
            Toast.makeText(this, e.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
