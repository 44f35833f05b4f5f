/*
 * Previews a splash ad's media over a chosen background color. The launching intent carries either
 * a stored filename, resolved inside the AdStorage directory, or a remote url, plus an optional
 * bg_color string. A non-empty filename wins over the url. Names ending in json go to the Lottie
 * view and everything else to the image view. The color field can be edited and reapplied later
 * through the same parsing routine used at start.
 */
package com.dorvoria.today.ui.activity

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.dorvoria.today.R
import com.dorvoria.today.databinding.ActivitySplashAdImageViewerBinding
import util.AdMediaLoader
import util.AdStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pl.droidsonroids.gif.GifDrawable
import java.io.File
import java.net.URL

class SplashAdImageViewerActivity: AppCompatActivity() {
    private lateinit var binding: ActivitySplashAdImageViewerBinding

    /**
     * Matches only the ending and ignores case, so "AD.GIF" counts. A null name yields false.
     */
    private fun isGif(filename: String?): Boolean {
        return filename?.lowercase()?.endsWith("gif") ?: false
    }

    private fun isJson(filename: String?): Boolean {
        return filename?.lowercase()?.endsWith("json") ?: false
    }

    private fun onApplyColorClick(view: View) {
        applyBackgroundColor(binding.colorInput.text?.toString())
    }

    /**
     * A null color leaves the background unchanged. Color.parseColor accepts forms such as
     * "#RRGGBB" or "#AARRGGBB". Anything it rejects, including an empty string, throws, and the
     * message is shown as a toast instead of crashing the screen.
     */
    private fun applyBackgroundColor(color: String?) {
        if (color == null) return

        try {
            binding.previewBackground.setBackgroundColor(
                Color.parseColor(color)
            )
        } catch (e: Exception) {
            Toast.makeText(this, e.localizedMessage, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash_ad_image_viewer)

        binding.btnApplyColor.setOnClickListener { onApplyColorClick(it) }

        val filename = intent.getStringExtra("filename")
        val url = intent.getStringExtra("url")
        val bgColor = intent.getStringExtra("bg_color")

        binding.colorInput.setText(bgColor)
        applyBackgroundColor(bgColor)

        // The type is judged from the filename extra when it exists, otherwise from the url.
        val isJson = isJson(filename ?: url)
        val isGif = isGif(filename ?: url)

        if (filename?.isNotEmpty() == true) {
            val adStorage = AdStorage(this)
            val directory: File = adStorage.directory

            if (isJson) {
                binding.viewLottie.visibility = View.VISIBLE
                AdMediaLoader.loadLottie(binding.viewLottie, File(directory, filename))
            } else {
                // For stored files, every non-JSON name goes through AdMediaLoader.loadGif,
                // whether or not it ends in gif.
                binding.viewImage.visibility = View.VISIBLE
                AdMediaLoader.loadGif(binding.viewImage, File(directory, filename))
            }
        } else if (url?.isNotEmpty() == true) {

            if (isJson) {
                binding.viewLottie.visibility = View.VISIBLE
                binding.viewLottie.setAnimationFromUrl(url)

            } else if (isGif) {
                binding.viewImage.visibility = View.VISIBLE

                // Network reads cannot run on the main thread, so the download and decode happen
                // on the IO dispatcher.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val stream = URL(url).openStream()
                        val gif = stream.use {
                            val bytes  = stream.readBytes()
                            GifDrawable(bytes)
                        }
                        gif.h(1)

                        // Views may only be touched from the main thread, so the decoded drawable
                        // is handed back to Main before being set.
                        CoroutineScope(Dispatchers.Main).launch {
                            binding.viewImage.setImageDrawable(gif)
                        }
                    } catch (e: Exception) {
                        // The image stays empty when the GIF cannot be loaded.
                    }
                }

            } else {
                binding.viewImage.visibility = View.VISIBLE
                // Any other remote url is left to Glide to fetch and display.
                Glide.with(this)
                    .load(Uri.parse(url))
                    .into(binding.viewImage)
            }
        }
    }
}
