/*
 * A test screen for splash ads: it fetches one remote splash when created, can list remote
 * splashes or ones stored in the local database, and opens preview screens for them. Results from
 * SplashApi callbacks go into binding.splash or into a SplashAdapter on binding.list. The local
 * path reads the database on the IO dispatcher, then builds the adapter on Main. Choosing an ad
 * serializes it with Gson into the "splash_ad" extra, with an "is_local" flag, for
 * TestSplashActivity. Tapping an image opens SplashImageViewerActivity with either "filename" or
 * "url", plus "bg_color".
 */
package com.dorvoria.today.presentation.activity.splash

import adapter.SplashAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import base.BaseActivity
import com.dorvoria.today.data.local.AppDatabase
import com.dorvoria.today.data.model.splash.SplashData
import com.dorvoria.today.data.remote.api.SplashApi
import com.google.gson.Gson
import app.databinding.SplashBinding
import app.entity.AdData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.toYn

class SplashTestActivity : BaseActivity<SplashBinding>() {

    override fun inflateBinding(layoutInflater: LayoutInflater): SplashBinding = SplashBinding.inflate(layoutInflater)

    /**
     * Six summary text views share onColorClick, and each view's own text is later used as the
     * image URL.
     */
    override fun onSplashStart(savedInstanceState: Bundle?) {
        binding.skipButton.setOnClickListener(::onLoadAdClick)
        binding.nextButton.setOnClickListener(::onLocalLoadClick)
        binding.closeButton.setOnClickListener(::onLoadListClick)
        binding.summaryInclude.warningText.setOnClickListener(::onColorClick)
        binding.summaryInclude.noteText.setOnClickListener(::onColorClick)
        binding.summaryInclude.badgeText.setOnClickListener(::onColorClick)
        binding.summaryInclude.actionText.setOnClickListener(::onColorClick)
        binding.summaryInclude.priceText.setOnClickListener(::onColorClick)
        binding.summaryInclude.tagText.setOnClickListener(::onColorClick)
        binding.summaryInclude.startButton.setOnClickListener(::onOpenAdClick)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fetch starts after super.onCreate, since its callbacks write into binding.
        loadSplashAd()
    }

    private fun showError() {
        Toast.makeText(this, "Something went wrong..", Toast.LENGTH_SHORT).show()
    }

    private fun updateTotalCount(totalCount: Int) {
        binding.subtitleText.text = "Total count: $totalCount"
    }

    private fun loadSplashAd() {
        SplashApi(context = this@SplashTestActivity)
            .fetchSplashWithoutTimeout(object : SplashApi.SplashCallback {
                override fun onSuccess(adData: SplashData) {
                    // binding.splash drives the bound layout and is also the value onOpenAdClick
                    // serializes, so the last successful fetch is what gets opened.
                    binding.splash = adData
                }

                override fun onFailure() {
                    showError()
                }

                override fun onEmpty() {
                    // Clearing the value on an empty result keeps an earlier ad from being
                    // reopened; the open button then does nothing.
                    binding.splash = null
                }
            })
    }

    private fun onLoadAdClick(v: View) {
        loadSplashAd()
    }

    private fun onOpenAdClick(v: View) {
        // With no loaded splash, the tap is ignored rather than sending a null payload.
        binding.splash ?: return
        Intent(this, TestSplashActivity::class.java)
            .apply {
                putExtra("is_local", false)
                putExtra("splash_ad", Gson().toJson(binding.splash))
            }.run(::startActivity)
    }

    private fun onLocalLoadClick(v: View) {
        // The DAO query runs on the IO dispatcher, and the adapter is then set from a separate
        // Main-dispatcher coroutine, because views must be touched on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val entities = AppDatabase.getInstance(context = this@SplashTestActivity)
                .payBannerDao()
                .getAllSplashAds()
            CoroutineScope(Dispatchers.Main).launch {
                binding.list.adapter = SplashAdapter(
                    list = entities,
                    local = true,
                    listener = object : SplashAdapter.SplashItemListener {
                        override fun onLocalAdSelected(adEntity: AdData) {
                            Intent(this@SplashTestActivity, TestSplashActivity::class.java)
                                .apply {
                                    putExtra("is_local", true)
                                    // The database entity itself is serialized, not a SplashData,
                                    // and "is_local" true tells the receiver which shape to
                                    // expect.
                                    putExtra("splash_ad", Gson().toJson(adEntity))
                                }
                                .let {
                                    this@SplashTestActivity.startActivity(it)
                                }
                        }

                        override fun onLocalImageSelected(filename: String, bgColor: String) {
                            openLocalImageViewer(filename, bgColor)
                        }
                    }
                )

                // A null result from the DAO is shown as a count of 0.
                updateTotalCount(totalCount = entities?.size ?: 0)
            }
        }
    }

    private fun onLoadListClick(v: View) {
        SplashApi(context = this).fetchSplashList(
            callback = object : SplashApi.SplashListCallback {
                override fun onSuccess(payload: List<SplashData>?) {
                    binding.list.adapter = SplashAdapter(
                        list = payload,
                        local = false,
                        listener = object : SplashAdapter.SplashItemListener {
                            override fun onSplashSelected(adData: SplashData) {
                                Intent(
                                    this@SplashTestActivity,
                                    TestSplashActivity::class.java
                                )
                                    .apply {
                                        putExtra("is_local", false)
                                        putExtra("splash_ad", Gson().toJson(adData))
                                    }
                                    .let {
                                        this@SplashTestActivity.startActivity(it)
                                    }
                            }

                            override fun onRemoteImageSelected(url: String, bgColor: String) {
                                openRemoteImageViewer(url, bgColor)
                            }
                        })
                    // A null payload still installs an adapter, and the count shows 0.
                    updateTotalCount(totalCount = payload?.size ?: 0)
                }

                override fun onFailure() {
                    showError()
                    // On failure the count is reset and any current adapter is emptied, so rows
                    // from an earlier load are not left on screen.
                    updateTotalCount(totalCount = 0)
                    (binding.list.adapter as? SplashAdapter)?.clear()
                }
            },
            useYn = binding.toggle.isChecked.toYn())
    }

    private fun onColorClick(v: View) {
        // Taps on views that are not TextViews are ignored.
        val textView = v as? TextView ?: return

        // The second space-separated word of the color label is the background color
        val color: String = try {
            // For example, helper text "Background #000000" splits into ["Background", "#000000"],
            // giving "#000000". Single-word text throws an index error, which falls back to
            // "#FFFFFF".
            binding.summaryInclude.helperText.text.toString().split(' ')[1]
        } catch (e: Exception) {
            "#FFFFFF"
        }
        // The tapped label's text is passed as the remote image URL.
        openRemoteImageViewer(textView.text.toString(), color)
    }

    private fun openLocalImageViewer(filename: String, color: String) {
        // Local images are keyed by "filename", while the remote variant below uses "url". Both
        // share the "bg_color" key.
        Intent(this, SplashImageViewerActivity::class.java)
            .apply {
                putExtra("filename", filename)
                putExtra("bg_color", color)
            }
            .let(::startActivity)
    }

    private fun openRemoteImageViewer(url: String, color: String) {
        Intent(this, SplashImageViewerActivity::class.java)
            .apply {
                putExtra("url", url)
                putExtra("bg_color", color)
            }
            .let(::startActivity)
    }

}
