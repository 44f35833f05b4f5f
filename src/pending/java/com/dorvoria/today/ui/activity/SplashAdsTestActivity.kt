/*
 * Serves as a test screen for splash ads. It fetches the current ad, a remote list, or the rows
 * stored in the local database, and shows them in bound views or a RecyclerView. Clicking a media
 * entry opens SplashAdImageViewerActivity with a url or filename plus a background color. Clicking
 * an item opens TestIntroActivity with the ad serialized to JSON by Gson under "splash_ad" and an
 * "is_local" flag. The current ad lives in binding.splashAd, which the loader callbacks set or
 * clear and the intro button reads.
 */
package com.dorvoria.today.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import adapter.AdListAdapter
import com.dorvoria.today.R
import com.dorvoria.today.database.AppDatabase
import com.dorvoria.today.databinding.ActivitySplashAdsTestBinding
import com.dorvoria.today.net.model.SplashAdData
import util.AdMediaLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import entity.SplashAdEntity
import loader.SplashAdLoader
import com.google.gson.Gson

class SplashAdsTestActivity: AppCompatActivity() {
    private lateinit var binding: ActivitySplashAdsTestBinding

    /**
     * Each call builds a fresh SplashAdLoader. onEmpty clears binding.splashAd so an earlier ad is
     * no longer shown, while onError only shows a toast and leaves the previous value in place.
     */
    private fun loadSplashAds() = SplashAdLoader(this)
        .load(object : SplashAdLoader.Callback {
            override fun onLoaded(adData: SplashAdData) {
                binding.splashAd = adData
            }

            override fun onError() {
                showErrorToast()
            }

            override fun onEmpty() {
                binding.splashAd = null
            }
        })

    private fun onBtnShowLocalDataClick(view: View) {
        // The database query runs on the IO dispatcher. The adapter and count are then set back on
        // Main, because views must be updated on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            val localList = AppDatabase.getDatabase(this@SplashAdsTestActivity)
                .getPayBannerDao()
                .getAll()

            CoroutineScope(Dispatchers.Main).launch {
                binding.recyclerView.adapter = AdListAdapter(
                    data = localList,
                    isLocal = true,
                    listener = object : AdListAdapter.AdItemListener {
                        override fun onLocalImageClick(filename: String, bgColor: String) {
                            startImageViewerForFile(filename, bgColor)
                        }

                        override fun onLocalItemClick(adEntity: SplashAdEntity) {
                            startActivity(
                                Intent(this@SplashAdsTestActivity, TestIntroActivity::class.java).apply {
                                    // Local items are sent as a serialized SplashAdEntity with
                                    // is_local true, unlike the remote paths, which send
                                    // SplashAdData with false.
                                    putExtra("is_local", true)
                                    putExtra("splash_ad", Gson().toJson(adEntity))
                                }
                            )
                        }
                    }
                )
                // A null list from the database is counted as 0.
                setTotalCountText(localList?.size ?: 0)
            }
        }
    }

    private fun onBtnLoadListClick(view: View) {
        val listCallback = object : SplashAdLoader.ListCallback {
            override fun onLoaded(list: List<SplashAdData>?) {
                binding.recyclerView.adapter = AdListAdapter(
                    data = list,
                    isLocal = false,
                    listener = object : AdListAdapter.AdItemListener {
                        override fun onRemoteImageClick(url: String, bgColor: String) {
                            startImageViewerForUrl(url, bgColor)
                        }

                        override fun onRemoteItemClick(adData: SplashAdData) {
                            startActivity(
                                Intent(this@SplashAdsTestActivity, TestIntroActivity::class.java).apply {
                                    putExtra("is_local", false)
                                    putExtra("splash_ad", Gson().toJson(adData))
                                }
                            )
                        }
                    }
                )
                setTotalCountText(list?.size ?: 0)
            }

            // On failure the count drops to 0, and the current adapter, if it is an AdListAdapter,
            // is emptied so a previously loaded list does not stay visible.
            override fun onError() {
                showErrorToast()
                setTotalCountText(0)
                (binding.recyclerView.adapter as? AdListAdapter<*>)?.clearItems()
            }
        }

        // The switch state picks the source the list is requested from, mapped through
        // AdMediaLoader.sourceOf.
        SplashAdLoader(this).loadList(listCallback, AdMediaLoader.sourceOf(binding.switchSource.isChecked))
    }

    private fun onBtnLoadSplashAdsClick(view: View) {
        loadSplashAds()
    }

    private fun onBtnShowIntroClick(view: View) {
        // Does nothing until a successful load has stored an ad in binding.splashAd.
        val splashAd = binding.splashAd ?: return

        startActivity(
            Intent(this, TestIntroActivity::class.java).apply {
                putExtra("is_local", false)
                putExtra("splash_ad", Gson().toJson(splashAd))
            }
        )
    }

    private fun onAdItemClick(view: View) {
        // Only TextViews are handled, and the clicked view's own text is used as the media url.
        val tv = view as? TextView ?: return
        // White stays when the info text has fewer than two words, since index 1 then throws and
        // the empty catch keeps the default. For example, "size #000000 x" splits into three words
        // and yields "#000000".
        var color = "#FFFFFF"
        try {
            // the second space-separated word of the info text is used as background color
            color = binding.itemLayout.infoText.text.toString().split(' ')[1]
        } catch (_: Exception) { }
        startImageViewerForUrl(
            tv.text.toString(),
            color
        )
    }

    @SuppressLint("SetTextI18n")
    private fun setTotalCountText(count: Int) {
        binding.totalCount.text = "Total count: $count"
    }

    private fun showErrorToast() {
        Toast.makeText(this, "Something went wrong..", Toast.LENGTH_SHORT).show()
    }

    /**
     * The "filename" extra makes the viewer read the file from AdStorage, while the url variant
     * below makes it fetch remotely.
     */
    private fun startImageViewerForFile(filename: String, bgColor: String) {
        val intent = Intent(
            this@SplashAdsTestActivity,
            SplashAdImageViewerActivity::class.java
        )

        intent.putExtra("filename", filename)
        intent.putExtra("bg_color", bgColor)

        startActivity(intent)
    }

    private fun startImageViewerForUrl(url: String, bgColor: String) {
        val intent = Intent(
            this@SplashAdsTestActivity,
            SplashAdImageViewerActivity::class.java
        )

        intent.putExtra("url", url)
        intent.putExtra("bg_color", bgColor)

        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash_ads_test)

        binding.btnLoadSplashAds.setOnClickListener { onBtnLoadSplashAdsClick(it) }
        binding.btnShowLocalData.setOnClickListener { onBtnShowLocalDataClick(it) }
        binding.btnLoadList.setOnClickListener { onBtnLoadListClick(it) }
        // All six url texts share one handler, which tells them apart only by their displayed
        // text.
        binding.itemLayout.firstUrlText.setOnClickListener { onAdItemClick(it) }
        binding.itemLayout.secondUrlText.setOnClickListener { onAdItemClick(it) }
        binding.itemLayout.thirdUrlText.setOnClickListener { onAdItemClick(it) }
        binding.itemLayout.fourthUrlText.setOnClickListener { onAdItemClick(it) }
        binding.itemLayout.fifthUrlText.setOnClickListener { onAdItemClick(it) }
        binding.itemLayout.sixthUrlText.setOnClickListener { onAdItemClick(it) }
        binding.itemLayout.btnShowIntro.setOnClickListener { onBtnShowIntroClick(it) }

        // The current ad is fetched once when the screen opens, and the load button repeats this
        // on demand.
        loadSplashAds()
    }
}
