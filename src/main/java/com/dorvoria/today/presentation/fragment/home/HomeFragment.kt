/*
 * Hosts the main web page in a BaseWebView and layers native behaviour around it: a season
 * animation overlay, a shake detector and status bar coloring. initViews wires the event listener,
 * loads the main URL and looks up the accelerometer. onResume shows the overlay, registers the
 * shake listener and restores the status bar color. onPause undoes each of these. The WebView's
 * brightness reports choose the status bar color. The shake detector and the finished-page
 * callback call back into the page through runJavascript.
 */
package com.dorvoria.today.presentation.fragment.home

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.common.SeasonResponse
import com.dorvoria.today.presentation.component.webview.BaseWebView
import com.dorvoria.today.presentation.fragment.webview.WebViewFragment
import app.config.DisplayMode
import app.databinding.SeasonWebBinding
import logging.TreeLogger
import app.ads.AccountManager
import app.ads.ServerConfig
import app.network.ServerUrls
import com.dorvoria.today.R
import ui.WebViewEventListener
import kotlin.math.sqrt

/**
 * 首页容器 — 承载 BaseWebView，并负责摇一摇传感器、季节动画覆盖层、状态栏颜色以及向 WebView 传递服务器信息。
 *
 * 主要职责：
 * - 摇一摇检测：通过 JavaScript 调用 handleShake()
 * - 季节动画：控制 SeasonView 的启动/停止与可见性
 * - 状态栏颜色：根据 WebView 通知的亮度切换
 * - 服务器信息传递：向 WebView JavaScript layer 发送当前服务器类型
 *
 * @see WebViewFragment 基 WebView 容器
 * @see BaseWebView 主要 WebView 组件
 */
class HomeFragment : WebViewFragment<SeasonWebBinding>(), SensorEventListener {
    /**
     * Both are filled in initViews. A null accelerometer means the device reports none, and
     * updateShakeSensor then returns without doing anything.
     */
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null

    companion object {
        /**
         * A phone lying still measures about 1 g, so only a sharp movement passes this value.
         */
        private const val SHAKE_THRESHOLD = 2.7f   // 以重力加速度 g 为单位
    }

    /**
     * Both hold elapsedRealtime milliseconds. lastSensorTime limits processing to one sample per
     * 50 ms, and lastShakeTime keeps handleShake calls at least 600 ms apart.
     */
    private var lastSensorTime = 0L
    private var lastShakeTime = 0L
    /**
     * Holds the last brightness that crossed the 0.1 line. It starts at 0f, so onResume picks the
     * dim color until the WebView reports a value above 0.1.
     */
    private var brightness: Float = 0f

    /**
     * Assigned to the WebView in initViews before the first load, so the first loading events
     * already reach it.
     */
    private val webViewEventListener = object : WebViewEventListener {

        //页面加载开始时
        override fun onLoadingStart() {
            showLoading()
        }

        //页面加载结束时
        override fun onLoadingEnd() {
            hideLoading()
        }

        /**
         * 页面加载完成时隐藏加载，并在服务器模式不为 None 时发送服务器信息。
         */
        override fun onPageFinished(url: String?) {
            // Reuses onLoadingEnd, so a finished page always hides the loading indicator.
            onLoadingEnd()
            TreeLogger.debug("on page finished: $url")

            if (ServerConfig.devModeLevel != DisplayMode.None)
                sendServerInfo()
        }

    /**
    * 处理来自 WebView 的亮度通知。
    *
    * - 亮度未跨越 0.1 阈值时忽略
    * - 交由 applyStatusBarColor 调整状态栏颜色
    *
    * @param brightness 来自 WebView 的亮度值
    */
        override fun onBrightnessChanged(brightness: Float) {
            // Only a change that crosses 0.1 gets through. With 0 stored, 0.05 is ignored. A later
            // 0.5 is stored and gives the default color, and 0.3 after that is ignored. Exactly
            // 0.1 passes both tests and counts as dim.
            if ((this@HomeFragment.brightness < 0.1f && brightness < 0.1f) ||
                (this@HomeFragment.brightness > 0.1f && brightness > 0.1f)
            ) {
                return
            }
            // 存储亮度以便 onResume 时使用
            this@HomeFragment.brightness = brightness

            // 根据亮度阈值更新状态栏颜色
            if (brightness <= 0.1f) {
                // 低亮度
                applyStatusBarColor(R.drawable.statusBarDim)
            } else {
                // 高亮度
                applyStatusBarColor(R.drawable.statusBarDefault)
            }
        }
    }

    /**
    * 更新活动窗口的状态栏颜色。
    *
    * API 行为：
    * - 仅在 Android API ≤ 34 上执行(通过 setStatusBarColor() 调用)
    * - 活动为空时忽略
    *
    * @param colorResId 状态栏颜色资源 ID
    */
    private fun applyStatusBarColor(@ColorRes colorResId: Int) {
        val window = activity?.window ?: return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resolveColor(colorResId)
        }
    }

    /**
     * 将颜色资源 ID 转换为颜色整数。
     * 使用当前活动主题以获得适当的颜色解析。
     *
     * @param colorResId 颜色 resource ID
     * @return 包含阿尔法通道的 ARGB 颜色整数
     */
    @ColorInt
    private fun resolveColor(@ColorRes colorResId: Int): Int {
        // requireActivity would throw once detached; applyStatusBarColor has already returned when
        // the activity is null.
        return resources.getColor(colorResId, requireActivity().theme)
    }

    /**
     * 当前是否已显示 SeasonView。
     */
    private var seasonVisible = false

    /**
     * 显示 SeasonView 覆盖层并启动季节动画。
     * 已显示或正在播放时不会重复启动；季节配置不完整时不显示。
     */
    private fun showSeasonBanner() {
        // seasonVisible stops a second start when onResume runs again without an onPause in
        // between.
        if (seasonVisible || binding.seasonView.isBitmapMissing) return
        try {
            // All six strings must be non-empty. Otherwise the method returns with seasonVisible
            // still false, so the next onResume tries again.
            val season = SeasonResponse.getInstance()
                .takeIf { it.minRatio.isNotEmpty() && it.maxRatio.isNotEmpty() && it.minOpacity.isNotEmpty() && it.maxOpacity.isNotEmpty() && it.interval.isNotEmpty() && it.duration.isNotEmpty() }
                ?: return
            // Each setting is multiplied by 100 and truncated to an Int, so "0.5" becomes 50 and
            // "1.5" becomes 150.
            val scale = 100f
            binding.seasonView.setAnimationParams(
                (season.minRatio.toFloat() * scale).toInt(),
                (season.maxRatio.toFloat() * scale).toInt(),
                (season.minOpacity.toFloat() * scale).toInt(),
                (season.maxOpacity.toFloat() * scale).toInt(),
                (season.interval.toFloat() * scale).toInt(),
                (season.duration.toFloat() * scale).toInt()
            )
            binding.seasonView.visibility = View.VISIBLE
            seasonVisible = true
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }
    }

    /**
     * 隐藏 SeasonView 并停止动画。
     * 仅在已经显示时才执行。
     */
    fun hideSeasonBanner() {
        if (!seasonVisible) return
        seasonVisible = false
        binding.seasonView.stop()
        binding.seasonView.visibility = View.GONE
    }

    /** The season settings changed (settings screen): the overlay starts again with the new values. */
    fun updateSeason() {
        // hideSeasonBanner clears seasonVisible first, so showSeasonBanner is not skipped. If the
        // overlay was hidden, only the show step has an effect.
        hideSeasonBanner()
        showSeasonBanner()
    }

    /** Set once the main screen has asked for its popup banners. */
    private var bannerRequested = false

    fun setBannerRequested(requested: Boolean) {
        bannerRequested = requested
    }

    override fun createWebView(): BaseWebView {
        return binding.webView
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        binding.webView.onEventListener = webViewEventListener
        binding.webView.loadUrlWithHeaders(ServerUrls.mainUrl())
        // The accelerometer lookup happens here, so updateShakeSensor does nothing if it is called
        // before initViews.
        sensorManager = baseContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    override fun attachContent() {
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Makes the base class's content layout fill the root of the season binding.
        contentLayout?.layoutParams = params
        binding.root.addView(contentLayout)
    }

    override fun createBinding(layoutInflater: LayoutInflater): SeasonWebBinding {
        return SeasonWebBinding.inflate(layoutInflater)
    }

    override fun createContainerView(): ConstraintLayout {
        return binding.root
    }

    /**
     * 通过 JavaScript bridge 向 WebView 发送当前服务器配置信息。
     * 服务器信息格式：`setAppServerInfo('서버타입')`
     */
    fun sendServerInfo() {
        val serverInfo = ServerConfig.getWebServerType()
        TreeLogger.debug("connected server info : $serverInfo")
        // The server type is placed inside single quotes in the JavaScript call. A value X becomes
        // setAppServerInfo('X'). Nothing is sent while webView is null.
        webView?.runJavascript("setAppServerInfo('$serverInfo')", null)
    }

    /**
     * 根据 enabled 注册或注销摇一摇监听。
     *
     * 仅当首页位于最上层、加速度传感器存在且不是首次启动时执行；
     * 注册时还需用户开启了摇一摇设置。
     */
    fun updateShakeSensor(enabled: Boolean) {
        // Acts only when getFragmentAt(0) is a HomeFragment and an accelerometer exists.
        if (getFragmentAt(0) !is HomeFragment || accelerometer == null)
            return

        // A missing "is_app_firststart" key counts as a first start, so no listener is registered
        // or removed until that flag is false.
        val update = !AccountManager.getInstance(baseContext).getBooleanOr("is_app_firststart", true)
        if (!update) return

        if (enabled) {
            // shakeRegistered prevents a second registration on repeated resumes. A missing
            // "use_shake_sensor" key counts as enabled.
            if (!shakeRegistered && AccountManager.getInstance(baseContext)
                    .getBooleanOr("use_shake_sensor", true)
            ) {
                sensorManager?.registerListener(
                    this,
                    accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL
                )

                shakeRegistered = true

                TreeLogger.info("shake manager 등록")
            }
        } else {
            if (shakeRegistered) {
                // Removes this listener from every sensor it was registered for.
                sensorManager?.unregisterListener(this)
                shakeRegistered = false
                TreeLogger.info("shake manager 해제")
            }
        }
    }

    /**
     * Read and written only by updateShakeSensor, so register and unregister calls stay paired.
     */
    private var shakeRegistered = false

    override fun onPause() {
        super.onPause()
        hideSeasonBanner()
        // 注销摇一摇监听
        updateShakeSensor(false)
        TreeLogger.info("HomeFragment onPause")
        // Resets to the default color so other screens do not inherit the dim color. onResume
        // restores the color from brightness.
        applyStatusBarColor(R.drawable.statusBarDefault)
    }

    override fun onResume() {
        super.onResume()
        showSeasonBanner()
        // 注册摇一摇监听
        updateShakeSensor(true)

        TreeLogger.info("HomeFragment onResume")
        if (brightness <= 0.1f) {
            applyStatusBarColor(R.drawable.statusBarDim)
        } else {
            applyStatusBarColor(R.drawable.statusBarDefault)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Skips any event whose sensor type is not the accelerometer.
        if (event.sensor.type != Sensor.TYPE_ACCELEROMETER) return

        val now = SystemClock.elapsedRealtime()
        // lastSensorTime advances on every processed sample, even when no shake is detected.
        if (now - lastSensorTime < 50) return
        lastSensorTime = now

        val gx = event.values[0] / SensorManager.GRAVITY_EARTH
        val gy = event.values[1] / SensorManager.GRAVITY_EARTH
        val gz = event.values[2] / SensorManager.GRAVITY_EARTH

        // Computes the acceleration magnitude in g. For example, readings (9.81, 20, 15) give
        // about (1, 2.04, 1.53) and a magnitude of about 2.74, which passes 2.7.
        val g = sqrt(gx * gx + gy * gy + gz * gz)
        // The magnitude must pass the threshold and at least 600 ms must have gone by since the
        // last shake. A shake inside that window is dropped.
        if (g > SHAKE_THRESHOLD && now - lastShakeTime >= 600) {
            lastShakeTime = now
            TreeLogger.debug("onSensorChanged : shake 발생 $lastShakeTime")

            // 触发 handleShake
            webView?.runJavascript("handleShake()", null)
        }
    }

    /**
     * Accuracy changes are ignored; only values matter.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

}
