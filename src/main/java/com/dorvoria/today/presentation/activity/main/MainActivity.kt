/*
 * Runs the app's main screen: a fragment stack in the contentFrame container with the home web
 * page at the bottom, plus a farm-mission overlay view. Startup is driven by checkAppVersion: when
 * the version check calls onUpdateRequired, it launches a splash activity for result and adds
 * HomeFragment, then 300 ms later shows the container and picks the push-consent dialog or the
 * popup banner, which in turn handles deferred deep links. Pops requested here set
 * fragmentChangePending; the back-stack listener clears it, resumes the new top fragment, checks
 * farm missions and notifies the page with pendingLink. Command links from new intents, the exit
 * and popup dialogs and launch extras all go through handleCommandLink. Two local broadcast
 * receivers live from onCreate to onDestroy.
 */
package com.dorvoria.today.presentation.activity.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import base.MainNavigator
import app.callback.FarmNavigator
import co.ab180.airbridge.Airbridge
import com.dorvoria.today.ui.activity.EmartApp
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.DateUtil
import com.dorvoria.today.core.util.DebugUtils
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.core.util.RootChecker
import com.dorvoria.today.data.model.common.SeasonResponse
import com.dorvoria.today.data.model.fido.FidoChangedRequest
import com.dorvoria.today.data.remote.api.BarcodeApi
import com.dorvoria.today.data.remote.api.FidoAuthService
import com.dorvoria.today.data.remote.api.PopupApi
import com.dorvoria.today.data.remote.api.TmsConfigApi
import com.dorvoria.today.data.remote.api.AppInfoApi
import com.dorvoria.today.data.remote.api.VersionCheckApi
import com.dorvoria.today.presentation.activity.common.PathActivity
import com.dorvoria.today.presentation.activity.splash.OtherSplashActivity
import com.dorvoria.today.presentation.activity.splash.SplashActivity
import com.dorvoria.today.presentation.component.widget.WidgetUtil
import com.dorvoria.today.presentation.fragment.barcode.EvQRReaderFragment
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import com.dorvoria.today.presentation.fragment.farm.FarmWebFragment
import com.dorvoria.today.presentation.fragment.farm.VillageWebFragment
import com.dorvoria.today.presentation.fragment.fido.FidoSelfAuthFragment
import com.dorvoria.today.presentation.fragment.home.HomeFragment
import com.dorvoria.today.presentation.fragment.pay.PayFragment
import com.dorvoria.today.presentation.fragment.setting.ServicePushFragment
import com.dorvoria.today.presentation.fragment.setting.SettingFragment
import com.dorvoria.today.presentation.fragment.webview.BrowserFragment
import com.dorvoria.today.presentation.fragment.webview.WebViewFragment
import com.igaworks.v2.core.AbxCommerce
import com.igaworks.v2.core.AdBrixRm
import com.telriza.nswitch.sdk.NSWTrackManager
import com.telriza.nswitch.sdk.NSWTracker
import config.ServiceConfig
import app.config.WebpageTarget
import app.network.ServerUrls
import app.databinding.FarmMissionBinding
import app.dialog.ErrorDialog
import app.dialog.ImageLinkDialog
import app.dialog.PopupListDialog
import app.dialog.PushAgreeDialog
import exception.SecurityIssueException
import app.ui.support.DialogHelper
import app.ui.support.PlayServicesChecker
import kotlinx.coroutines.launch
import listener.ScreenSecureListener
import app.ui.SettingCallback
import logging.Logger
import app.ads.AccountManager
import manager.AppExitManager
import app.ads.BackLinkDataStore
import app.ads.FarmMissionManager
import update.VersionUpdateInfo
import com.dorvoria.today.R
import app.payment.AppState
import android.text.TextUtils

/**
 * 메인 액티비티
 */
class MainActivity : MainNavigator<FarmMissionBinding>(), SettingCallback, ScreenSecureListener {

    /**
     * isResumed is process-wide, set true in onResume and false in onStop rather than onPause, so
     * it stays true while the activity is paused but still visible; only this class can write it.
     */
    companion object {
        var isResumed = false
            private set
    }

    /**
     * When false, the back callback returns at once. Set through setBackPressEnabled and put back
     * to true in onDestroy.
     */
    private var backPressEnabled = true
    /**
     * Time of the last back press that was handled; presses within 500 ms of it are dropped
     * without moving it.
     */
    private var lastBackPressTime: Long = 0L

    /**
     * True from the moment a pop is requested here until onBackStackChanged handles the change.
     * goBack refuses to pop while it is set, so two quick requests pop one page; onAppReset clears
     * it directly.
     */
    private var fragmentChangePending = false
    /**
     * Built lazily by showBackLinkPopup and reused for every later back press on home; dismissed
     * in onStop.
     */
    private var popupDialog: ImageLinkDialog? = null

    /**
     * Main-looper handler that carries the five-minute debugger check; all its callbacks are
     * removed in onDestroy.
     */
    private var mainHandler : Handler? = null

    // telriza SDK
    private var trackManager: NSWTrackManager? = null
    /**
     * Obtained from trackManager in onCreate and used to record the MAIN_START conversion.
     */
    private var tracker: NSWTracker? = null

    override fun inflateBinding(layoutInflater: LayoutInflater): FarmMissionBinding {
        return FarmMissionBinding.inflate(layoutInflater)
    }

    /**
     * Same container id that getCurrentFragment and handleCommandLink look up.
     */
    override fun getContainerId(): Int {
        return R.id.contentFrame
    }

    /**
     * Registered while the activity is constructed, as registerForActivityResult requires. Any
     * result other than RESULT_OK, including leaving the splash with back, finishes this activity
     * as well.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode != RESULT_OK) {
                finish()
            } else {
                // past the splash: links (PathActivity) and push popups now go to this screen
                EmartApp.getInstance().apply { mainVisible = true; splashShown = true }
            }
        }

    // 지문 삭제 시 서버에 변경 사항 전달
    private val fingerprintDeletedReceiver = object : BroadcastReceiver() {
        // Reads the stored device UUID, empty when none, and reports the change. On success it
        // records that the change was sent, marks the fingerprint as unregistered and reloads the
        // current web page; on failure nothing is stored, so the flags keep their old values.
        private fun sendFingerprintChanged() {
            val accountManager = AccountManager.getInstance(getActivityContext())
            val deviceUuid = accountManager.getString("DEVICE_UUID", "") ?: ""
            FidoAuthService(getActivityContext()).requestChangedNotice(
                FidoChangedRequest(deviceUuid),
                object : FidoAuthService.FidoResultCallback {
                    override fun onFailure(message: String?) {}

                    override fun onSuccess() {
                        accountManager.putBoolean("pk_already_sent_device_bio_info_changed", true)
                        accountManager.putBoolean("pk_fido_fingerprint_registered", false)
                        refreshCurrentWebView()
                    }
                })
        }

        // The intent's content is not read; every broadcast triggers one request.
        override fun onReceive(context: Context, intent: Intent) {
            sendFingerprintChanged()
        }
    }

    /**
     * Forwards the "state" extra to notifyState. When it equals AppState.Background.value it also
     * asks FarmMissionManager to check for mission success; an intent without the extra does
     * nothing.
     */
    private val stateChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val state = intent.getStringExtra("state")
            if (state != null) {
                notifyState(state, null)
            }
            if (AppState.Background.value == intent.getStringExtra("state")) {
                FarmMissionManager.getInstance(context).checkMissionSuccess()
            }
        }
    }

    /**
     * Stores the WebView user agent under USER_AGENT, starts the version check that drives the
     * rest of startup, restores season values when re-created, and loads back-link popup data
     * unless a valid popup is already held.
     */
    override fun initView(bundle: Bundle?) {
        AccountManager.getInstance(this).putString("USER_AGENT", getUserAgent())

        checkAppVersion()

        // The bundle is non-null only when the activity is re-created, carrying the six season
        // values written by onSaveInstanceState.
        bundle?.let {
            restoreSeason(it)
        }

        // back stack 변화 감지
        supportFragmentManager.addOnBackStackChangedListener {
            // Every back-stack change comes through here, but onBackStackChanged acts only when
            // fragmentChangePending is set.
            onBackStackChanged(supportFragmentManager)
        }

        // selvedex 홈 화면 진입
        AbxCommerce.viewHome()

        AppHelper.updatePushStatus(this)

        // Loading now gives the exit popup its data before the first back press on home.
        val dataStore = BackLinkDataStore.getInstance()
        if (!dataStore.hasValidPopup()) {
            dataStore.load(this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later reads of intent, such as the extras in handleSelvedexDeepLink, see this intent and
        // not the one that created the activity.
        setIntent(intent)

        // Without a "command" extra the URI is not acted on here, but the deep-link event is still
        // reported to AdBrixRm below.
        val command = intent.getStringExtra("command")
        val url = intent.getStringExtra("uri")
        Logger.info("+++++ onNewIntent call. command: $command, link: $url")
        if (command != null) {
            handleCommandLink(command, url)
        }

        AdBrixRm.deeplinkEvent(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ServiceConfig.instance.initialize(this)

        // The first check runs five minutes after creation. The runnable reposts itself every five
        // minutes while no debugger is attached; on detection it logs a SecurityIssueException and
        // exits the app instead of reposting, which ends the loop.
        mainHandler = Handler(Looper.getMainLooper())
        mainHandler?.postDelayed(object : Runnable {
            override fun run() {
                val intervalTime : Long = 60_000L * 5 // 5분
                if (DebugUtils.INSTANCE.isDebuggerAttached()) {
                    AppHelper.logException(SecurityIssueException("Debugger Attached!"))
                    AppExitManager.getInstance().exitApp(this@MainActivity)
                } else {
                    mainHandler?.postDelayed(this, intervalTime)
                }
            }
        }, 60_000L * 5)

        // telriza sdk
        trackManager = NSWTrackManager.getInstance()
        tracker = trackManager?.getTracker(this)
        trackManager?.setTestMode(false)
        tracker?.trackConversion("MAIN_START")

        // 지문변경 알림 receiver 등록
        val fingerprintFilter = IntentFilter("com.dorvoria.today.action.FINGERPRINT_DELETED")
        // LocalBroadcastManager delivers only broadcasts sent inside this process; both receivers
        // are unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(fingerprintDeletedReceiver, fingerprintFilter)

        // 브로드캐스트 리시버 등록
        val stateFilter = IntentFilter("com.dorvoria.today.action.STATE_CHANGED")
        LocalBroadcastManager.getInstance(this).registerReceiver(stateChangedReceiver, stateFilter)

        // Hands FarmMissionManager the fragmentCallback so it can load URLs, show or hide the
        // mission view and read fragments counted from the top.
        FarmMissionManager.getInstance(this).navigator = fragmentCallback

        // Checks run in order: disabled flag, 500 ms repeat guard, empty stack, then handling
        // chosen by the type of the top fragment.
        onBackPressedDispatcher.addCallback(this) {
            Logger.debug("onBackPressedDispatcher addCallback")

            if (!this@MainActivity.backPressEnabled) {
                return@addCallback
            }

            val currentTimeMillis = System.currentTimeMillis()

            val fragmentManager = supportFragmentManager
            // Example: a press handled at 1000 ms and another at 1400 ms gives 400, which is at
            // most 500, so the second is dropped and lastBackPressTime stays 1000; a press at 1600
            // ms is handled.
            if (currentTimeMillis - lastBackPressTime <= 500L) {
                // 0.5 초 이내에 백 버튼이 눌린 경우 동작을 방지
                return@addCallback
            } else {
                lastBackPressTime = currentTimeMillis
            }

            val fragmentsSize = fragmentManager.fragments.size
            Logger.debug("onBackPressed 프래그먼트 사이즈 : $fragmentsSize")

            if (fragmentsSize == 0) {
                return@addCallback
            }

            // The last entry of fragments is the one added most recently, so it is the page on
            // top.
            val currentFragment = fragmentManager.fragments[(fragmentsSize - 1)]

            // These five fragment types handle back themselves (closing pay or auth, saving
            // settings, returning a result, asking to cancel) and nothing is popped here.
            if(currentFragment is PayFragment){
                currentFragment.closePay()
            } else if (currentFragment is FidoSelfAuthFragment){
                currentFragment.closeAuth()
            } else if (currentFragment is SettingFragment) {
                currentFragment.saveChanges()
            } else if (currentFragment is ServicePushFragment) {
                currentFragment.finishWithResult()
            } else if (currentFragment is EvQRReaderFragment) {
                currentFragment.showCancelDialog()
            } else {
                // Only home is left, so its page's appBackButton() decides first; if the page does
                // not consume the press, the exit popup is offered.
                if (fragmentsSize == 1) {
                    val mainCurrentFragment = getCurrentFragment()
                    if (mainCurrentFragment is HomeFragment) {
                        val javaScript = "appBackButton()"
                        // evaluateHomeScript reads fragments[0]; if that is not a HomeFragment the
                        // callback never runs and the press has no effect.
                        evaluateHomeScript(javaScript) {
                            Logger.debug("javascript call result: $it")
                            try {
                                // The script result arrives as a JSON string. "true" means the
                                // page handled back; "false", "null" or anything else parses as
                                // false, and the exit popup then opens only if home has its back
                                // script enabled.
                                if (!java.lang.Boolean.parseBoolean(it)) {
                                    if (mainCurrentFragment.isBackScriptEnabled()) {
                                        showBackLinkPopup()
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                AppHelper.logException(e)
                                showBackLinkPopup()
                            }
                        }
                    }
                } else {
                    // A web page above home goes back only through its page's appBackButton()
                    // result.
                    if(currentFragment is WebViewFragment<*>) {
                        if(currentFragment.isBackScriptEnabled()) {
                            val javaScript = "appBackButton()"
                            currentFragment.webView?.evaluateJavascript(javaScript) {
                                Logger.debug("javascript call result: $it")
                                // A null, empty or "null" result (no such function or no return
                                // value) goes back; "true" keeps the page; any other value parses
                                // as false and goes back.
                                if(it != null && !it.isEmpty() && it != "null") {
                                    try {
                                        if(!java.lang.Boolean.parseBoolean(it)){
                                            goBack()
                                        }
                                    } catch (e: Exception) {
                                        goBack()
                                    }
                                } else {
                                    goBack()
                                }
                            }
                        }
                    } else {
                        // Fragments above home that are not web pages are simply popped.
                        goBack()
                    }
                }
            }
        }
    }

    /**
     * 메인 화면으로 진입 가능한지 체크
     *
     * @return  Boolean
     */
    override fun checkEnvironment(): Boolean {
        // 보안 이슈가 있으면 메인 화면으로 이동 금지
        val securityChecker = RootChecker()
        // A root file or a runnable su blocks the main screen; the alert's button finishes the
        // activity.
        if (securityChecker.hasRootFiles(this) || securityChecker.canExecuteSu()) {
            DialogHelper.showAlert(this, null, getString(R.string.errorMessage)) { _, _ ->
                finish()
            }
            return false
        }

        // WebView 사용 가능 여부 체크
        if (!PlayServicesChecker.isAvailable(this)) {
            // Close finishes the activity; retry sends the user to the store through
            // AppExitManager rather than checking again.
            ErrorDialog(this, ErrorDialog.ErrorType.WEB_VIEW_ERROR, object : ErrorDialog.ErrorListener {
                override fun onClose() {
                    finish()
                }

                override fun onRetry() {
                    AppExitManager.getInstance().openStore(this@MainActivity)
                }
            }).show()
            return false
        }

        return true
    }

    /**
     * Clears mainVisible so links and push popups stop targeting this screen, resets the back flag
     * and cancels the debugger loop, then unregisters both receivers before the base class tears
     * down.
     */
    override fun onDestroy() {
        try {
            val emartApp = EmartApp.getInstance()
            emartApp.mainVisible = false
            backPressEnabled = true
            // 핸들러 콜백 제거
            mainHandler?.removeCallbacksAndMessages(null)
        } catch (e: IllegalArgumentException) {
        } catch (e: Exception) {
            AppHelper.logException(e)
        }

        // 지문변경 알림 해제
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fingerprintDeletedReceiver)

        // 브로드캐스트 해제
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateChangedReceiver)

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        MainActivity.isResumed = true
    }

    /**
     * 버전 체크
     */
    private fun checkAppVersion() {
        // The value from AppHelper.getKeyHash is what checkVersion receives.
        val savedVer = AppHelper.getKeyHash(getActivityContext())

        // onResult with authSuccess false shows an error whose button finishes the activity;
        // onUpdateRequired carries the rest of startup.
        VersionCheckApi(getActivityContext(), object : VersionCheckApi.VersionCheckListener {
            override fun onResult(authSuccess: Boolean) {
                Logger.error("getApplicationVersion_onFault")

                // 서버 인증 실패 시 에러 다이얼로그를 노출, 확인 클릭 시 앱 종료 처리
                if (!authSuccess) {
                    DialogHelper.showAlert(getActivityContext(),
                        null,
                        getString(R.string.errorMessage)
                    ) { _, _ ->
                        finish()
                    }
                }
            }

            override fun onUpdateRequired(versionUpdateInfo: VersionUpdateInfo) {
                Logger.info("getApplicationVersion_onResult")

                // A finishing activity gets no splash, fragment or popups.
                if (!isFinishing) {

                    lifecycleScope.launch {
                        // repeatOnLifecycle reruns the block each time the activity reaches
                        // STARTED, so splashStarted keeps it to one splash launch per activity
                        // instance.
                        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {

                            if (splashStarted) return@repeatOnLifecycle
                            splashStarted = true

                            // The default service gets SplashActivity, any other configuration
                            // OtherSplashActivity.
                            val splashIntent = if (ServiceConfig.instance.isDefaultService()) {
                                Intent(this@MainActivity, SplashActivity::class.java)
                            } else {
                                Intent(this@MainActivity, OtherSplashActivity::class.java)
                            }

                            // The splash receives the latest version, the force flag, the title
                            // and the message under these extra keys.
                            splashIntent.putExtra("extra_latest_version", versionUpdateInfo?.ver)
                            splashIntent.putExtra("extra_update_forcibly", versionUpdateInfo?.force)
                            splashIntent.putExtra("extra_update_title", versionUpdateInfo?.title)
                            splashIntent.putExtra("extra_update_message", versionUpdateInfo?.msg)

                            activityResultLauncher.launch(splashIntent)
                        }
                    }

                    // API 34 and later use overrideActivityTransition; older versions use the
                    // deprecated overridePendingTransition, both with the fade animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.fade, R.anim.fade)
                    } else {
                        @Suppress("DEPRECATION")
                        overridePendingTransition(R.anim.fade, R.anim.fade)
                    }

                    Logger.info("fragment count: " + supportFragmentManager.fragments.size)
                    // HomeFragment is added only into an empty container, so a stack the
                    // FragmentManager restored after re-creation is not given a second home.
                    if (supportFragmentManager.fragments.isEmpty()) {
                        addFragment(HomeFragment(), "")
                    }

                    // After 300 ms the container is shown and the consent dialog or popup banner
                    // is chosen.
                    Handler(Looper.getMainLooper()).postDelayed(
                        { checkAppVersionPostDelayed(this@MainActivity) }, 300
                    )
                }
            }

        }).checkVersion(savedVer)
    }

    /**
     * 화면 노출 후 마케팅 동의 팝업 처리
     */
    private fun checkAppVersionPostDelayed(activity: MainActivity) {
        activity.getBinding().container.visibility = View.VISIBLE
        activity.showMarketingPopup()
    }

    /**
     * Saves the six SeasonResponse values under the keys restoreSeason reads; an exception is
     * logged and the remaining values are skipped.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        try {
            val companion = SeasonResponse.getInstance()

            outState.putString("MAX_RATIO", companion.maxRatio)
            outState.putString("MIN_RATIO", companion.minRatio)
            outState.putString("MAX_OPACITY", companion.maxOpacity)
            outState.putString("MIN_OPACITY", companion.minOpacity)
            outState.putString("INTERVAL", companion.interval)
            outState.putString("DURATION", companion.duration)

        } catch (e: Exception) {
            AppHelper.logException(e)
        }
    }

    /**
     * Stopping clears isResumed and dismisses the exit popup; the next back press on home shows it
     * again.
     */
    override fun onStop() {
        super.onStop()
        MainActivity.isResumed = false

        if (popupDialog?.isShowing == true) {
            popupDialog?.dismiss()
        }
    }

    /**
     * WebView userAgent 구하기
     *
     * @return String
     */
    private fun getUserAgent(): String {
        // Starts from the http.agent system property, replaced by a WebView's user-agent string.
        // If creating the WebView throws, WebSettings.getDefaultUserAgent is tried; if both fail
        // the property value remains, and a null result becomes "".
        var userAgent = System.getProperty("http.agent", "")

        try {
            val webView = WebView(this)

            userAgent = webView.settings.userAgentString
        } catch (e: Exception) {
            AppHelper.logException(e)

            try {
                userAgent = WebSettings.getDefaultUserAgent(this)
            } catch (e2: Exception) {
                AppHelper.logException(e2)
            }
        }

        return userAgent ?: ""
    }

    /**
     * 앱 종료 백링크 팝업 보여주기
     */
    private fun showBackLinkPopup() {
        val dataStore = BackLinkDataStore.getInstance()

        // The first callback reloads back-link data; the second routes the tapped link through
        // handleCommandLink with the link type's action as the command.
        if (popupDialog == null) {
            popupDialog = ImageLinkDialog(this, { _ ->
                dataStore.load(this)
            }) { type, url ->
                handleCommandLink(type.action, url)
            }
        }

        // Only when the dialog is not already up, so repeated back presses do not stack requests.
        if (popupDialog?.isShowing == false) {
            // 백링크 정보가 아직 없으면 로딩 표시
            if (!dataStore.hasValidPopup()) {
                showLoading()
            }

            // The callback hides the loading indicator, reports "app_end_popup", sets the image
            // and, when a response is present, its link, then shows the dialog.
            dataStore.showIfNeeded(this) { response, image ->
                hideLoading()
                AppInfoApi(getActivityContext()).sendAction("app_end_popup", false)
                popupDialog?.setBitmap(image)
                if (response != null) {
                    popupDialog?.setImageLink(response.popupLinkUrl)
                }
                popupDialog?.show()
            }
        }
    }

    /**
     * The link is loaded only when the fragment in contentFrame is a WebViewFragment; otherwise it
     * is dropped.
     */
    private fun loadUrlOnWebView(link: String) {
        val currentFragment = getCurrentFragment()
        if (currentFragment is WebViewFragment<*>) {
            currentFragment.webView?.loadPage(link)
        }
    }

    /**
     * 마케팅 동의 팝업 또는 팝업 배너 보여주기
     */
    private fun showMarketingPopup() {
        // Every branch ends in showPopupBanner: either directly, or after the consent dialog is
        // answered and the TMS config call replies.
        val accountManager = AccountManager.getInstance(getActivityContext())
        // On first start, or with no saved opt-out date, the agree dialog is shown. An opt-out
        // date past the DateUtil limit of 2 asks for consent again. Otherwise only the banner is
        // shown.
        val isFirstStart = accountManager.getBooleanOr("is_app_firststart", true)
        val offDate = accountManager.getString("marketing_push_off_date")
        if (isFirstStart) {
            showPushAgreeDialog(false)
        } else {
            if (!offDate.isNullOrEmpty()) {
                if (DateUtil.isWithinYears(offDate, 2)) {
                    showPushAgreeDialog(true)
                } else {
                    showPopupBanner()
                }
            } else {
                showPushAgreeDialog(false)
            }
        }
    }

    /**
     * findFragmentById returns the fragment most recently added to contentFrame, which is the page
     * on top.
     */
    private fun getCurrentFragment(): Fragment? {
        return supportFragmentManager.findFragmentById(R.id.contentFrame)
    }

    /**
     * Index 0 is the top. Example: with three fragments, index 1 gives position 1, the middle one;
     * index 3 gives -1, which throws, is logged and returns null.
     */
    fun getFragmentFromTop(index: Int): Fragment? {
        val fragments = supportFragmentManager.fragments
        val position = fragments.size - 1 - index
        return try {
            fragments[position]
        } catch (e: Exception) {
            AppHelper.logException(e)
            null
        }
    }

    /**
     * popToRoot null (state already saved) does nothing; true waits 200 ms for the asynchronous
     * pop before loading into the remaining page; false loads at once.
     */
    fun openLinkOnMain(link: String) {
        val result = popToRoot()
        result?.let {
            if (result) {
                getDelayHandler()?.postDelayed({ loadUrlOnWebView(link) }, 200L)
            } else {
                loadUrlOnWebView(link)
            }
        }
    }

    /**
     * A null URL is ignored, and the URL is loaded only into a WebViewFragment on top.
     */
    fun sendSubscribeUrl(subscribeUrl: String?) {
        val currentFragment = getCurrentFragment()
        if (currentFragment is WebViewFragment<*>) {
            if (subscribeUrl != null) {
                currentFragment.webView?.loadPage(subscribeUrl)
            }
        }
    }

    /**
     * Also called after a fingerprint change is reported, so the page sees the new state.
     */
    fun refreshCurrentWebView() {
        val currentFragment = getCurrentFragment()
        if (currentFragment is WebViewFragment<*>) {
            currentFragment.webView?.reloadPage()
        }
    }

    /**
     * Same three results as openLinkOnMain, ending in resetHome instead of a page load.
     */
    fun moveToHome() {
        val result = popToRoot()
        result?.let {
            if (result) {
                getDelayHandler()?.postDelayed({ resetHome() }, 200L)
            } else {
                resetHome()
            }
        }
    }

    /**
     * Unlike moveToHome, this always pops and always waits 200 ms. The pop is skipped once state
     * is saved, but the delayed part still runs against whatever fragment is then on top.
     */
    fun openHome(requestUrl: String) {
        popBackStackTo(null)

        getDelayHandler()?.postDelayed({
            // 현재 프래그먼트가 어떤 경우든 - Home화면으로 진입
            Logger.debug("size : " + supportFragmentManager.backStackEntryCount + "  fragment : " + getCurrentFragment())
            val fragment = getCurrentFragment()
            if (fragment is HomeFragment) {
                fragment.webView?.reloadPage()

                fragment.binding.root.animate()?.translationX(0f)?.start()

                Logger.debug("requestUrl : $requestUrl")
                // An empty request only reloads and slides home back.
                if (requestUrl.isEmpty()) {
                    return@postDelayed
                }

                // Prefixes are tested in this order. "open_widget_emart_pay" does not start with
                // "open_emart_pay", so the widget branches are reached.
                if (requestUrl.startsWith("open_emart_pay")) {
                    fragment.launchPay(false)
                } else if (requestUrl.startsWith("open_setting")) {
                    fragment.webView?.schemeListener?.openSetting()
                } else if (requestUrl.startsWith("open_widget_main")) {
                    AppInfoApi(baseContext).sendTrackingCode("main_widget", false)
                } else if (requestUrl.startsWith("open_widget_barcode")) {
                    openBarcodeWidget()
                } else if (requestUrl.startsWith("open_widget_emart_pay")) {
                    AppInfoApi(baseContext).sendTrackingCode("emartPay_widget", false)
                    fragment.launchPay(true)
                } else {
                    // Any other request is a page to open. Example: "event/list" becomes
                    // ServerUrls.webBaseUrl followed by "event/list"; anything starting with
                    // "http", https included, is sent unchanged.
                    var sendUrl = requestUrl
                    if (!requestUrl.startsWith("http")) {
                        sendUrl = ServerUrls.webBaseUrl + requestUrl
                    }

                    fragment.webView?.schemeListener?.openMainWebpage(sendUrl)
                }
            }
        }, 200)
    }

    /**
     * 앱 스키마 처리
     *
     * @param command String
     * @param link String
     */
    fun handleCommandLink(command: String, link: String?) {
        // A null link is parsed as an empty Uri.
        Logger.info("handleCommandLink command : $command, link : $link")

        try {
            val uri = Uri.parse(link ?: "")

            val mainFragment = supportFragmentManager.findFragmentById(R.id.contentFrame)
            // A BrowserFragment is a WebViewFragment too, but it is excluded and handled by the
            // pop-and-retry branch.
            if (mainFragment !is BrowserFragment && mainFragment is WebViewFragment<*>) {
                // webView 에서의 반응
                handleWebViewCommand(command, uri)
            } else {
                // Pops one page, then asks the fragment that was on top to run the same command
                // again once ready, so it is retried after the pop. A null fragment skips the
                // retry; a fragment that is not a BaseFragment makes the cast throw, which is
                // caught and logged.
                goBack()

                val fragment = mainFragment as BaseFragment<*>?
                fragment?.runAfterReady {
                    handleCommandLinkAgain(command, link)
                }
            }
        } catch (e: Exception) {
            AppHelper.logException(e)
        }
    }

    /**
     * handleCommandLink has already checked that the fragment is a WebViewFragment, which the
     * casts below rely on.
     */
    private fun handleWebViewCommand(command: String, uri: Uri) {
        try {
            // The link handed to each command is LinkHelper.getOriginLink(uri), not the raw URI.
            val link = LinkHelper.getOriginLink(uri)

            val fragment = supportFragmentManager.findFragmentById(R.id.contentFrame)
            fragment?.let {

                // Unknown commands are ignored. "open_main_home" and "open_widget_main" clear the
                // stack; the other commands act on the current page.
                when (command) {
                    "open_main_home" -> {
                        openMainHome(link)
                    }
                    "open_main_webpage" -> {
                        (fragment as WebViewFragment<*>).webView?.schemeListener?.openMainWebpage(link)
                    }
                    "open_setting" -> {
                        (fragment as WebViewFragment<*>).webView?.schemeListener?.openSetting()
                    }
                    "open_widget_main" -> {
                        AppInfoApi(getActivityContext()).sendTrackingCode("main_widget", false)
                        moveToHome()
                    }
                    "open_widget_barcode" -> {
                        openBarcodeWidget()
                    }
                    "open_widget_emart_pay" -> {
                        AppInfoApi(getActivityContext()).sendTrackingCode("emartPay_widget", false)
                        (fragment as WebViewFragment<*>).launchPay(true)
                    }
                    "open_pop_webpage" -> {
                        (fragment as WebViewFragment<*>).webView?.schemeListener?.openPopWebpage(link)
                    }
                    "open_qr_and_search" -> {
                        (fragment as WebViewFragment<*>).webView?.schemeListener?.openQrAndSearch(1201)
                    }
                    "open_margin_pop_webpage" -> {
                        // The margin page opens with its URL, zoom turned off and for_registry
                        // set.
                        val bundle = Bundle()
                        bundle.putString("url", link)
                        bundle.putBoolean("support_zoom", false)
                        bundle.putBoolean("for_registry", true)

                        (fragment as WebViewFragment<*>).webView?.schemeListener?.openMarginPopWebpage(bundle)
                    }
                }
            }

        } catch (e: Exception) {
            AppHelper.logException(e)
        }
    }

    private fun handleCommandLinkAgain(command: String, link: String?) {
        handleCommandLink(command, link)
    }


    /**
     * Runs at the end of showPopupBanner, so deep links are handled only after the startup popup
     * choice. The extras come from the current intent, which onNewIntent may have replaced.
     */
    private fun handleSelvedexDeepLink() {
        Logger.info("handleSelvedexDeepLink : ${EmartApp.deferredDeeplink}")
        val extras = intent.extras

        // 지연된 Deeplink 사용
        val result = Airbridge.Interface.handleDeferredDeeplink { deeplink: Uri? ->
            Logger.info("Airbridge handleDeferredDeeplink : $deeplink")

            // A deferred deep link from Airbridge is opened in PathActivity.
            deeplink?.let {
                val deepLinkIntent = Intent(this, PathActivity::class.java)
                deepLinkIntent.data = deeplink
                startActivity(deepLinkIntent)
            }
        }

        // A stored deferred deep link takes precedence over the launch extras and is cleared after
        // starting PathActivity, so it is used once.
        if (!TextUtils.isEmpty(EmartApp.deferredDeeplink)) {
            val deeplinkIntent = Intent(this, PathActivity::class.java)
            deeplinkIntent.data = Uri.parse(EmartApp.deferredDeeplink)
            startActivity(deeplinkIntent)

            EmartApp.clearDeferredDeeplink()
        } else {
            // Extras are handled only when there is no stored link and handleDeferredDeeplink
            // returned false.
            extras?.let {
                // 전달된 link 처리
                if (!result) {
                    handleExtraLink(extras)
                }
            }
        }
    }


    /**
     * The URL's host is the command and the full URL is the link; for example, a URL whose host is
     * open_setting runs open_setting. An empty URL or one without a host is ignored.
     */
    private fun handleExtraLink(bundle: Bundle) {
        val url = bundle.getString("extra_link_url")
        if (url != null && url.isNotEmpty()) {
            val scheme = Uri.parse(url).host
            if (scheme != null) {
                handleCommandLink(scheme, url)
            }
        }
    }

    /**
     * Reloads home and slides it back to translationX 0; does nothing when the top is not home.
     */
    private fun resetHome() {
        val mainCurrentFragment = getCurrentFragment()
        if (mainCurrentFragment is HomeFragment) {
            mainCurrentFragment.webView?.reloadPage()

            mainCurrentFragment.binding.root.animate()?.translationX(0f)?.start()
        }
    }

    /**
     * Runs only after a pop requested through popBackStackTo, goBack, moveToFarm or moveToVillage.
     * The new top fragment's onResume is called directly, then farm missions are checked for its
     * page.
     */
    private fun onBackStackChanged(fragmentManager: FragmentManager) {
        val size = fragmentManager.fragments.size
        if (fragmentChangePending) {
            val lastIndex = size - 1
            fragmentManager.fragments[lastIndex].onResume()
            fragmentChangePending = false

            val fragment = fragmentManager.fragments[lastIndex]
            if (fragment is WebViewFragment<*>) {
                FarmMissionManager.getInstance(getActivityContext()).checkMissionPage(fragment.webView?.getUrl())
            } else {
                FarmMissionManager.getInstance(getActivityContext()).checkMissionPage()
            }

            // A farm or village page with no pending link gets its own base URL, then mission
            // success is checked.
            if (fragment is FarmWebFragment) {
                if (pendingLink.isEmpty()) {
                    pendingLink = ServerUrls.farmUrl
                }
                FarmMissionManager.getInstance(baseContext).checkMissionSuccess()
            }

            if (fragment is VillageWebFragment) {
                if (pendingLink.isEmpty()) {
                    pendingLink = ServerUrls.villageUrl
                }
                FarmMissionManager.getInstance(baseContext).checkMissionSuccess()
            }

            // Example: moveToFarm("x") sets pendingLink to "x" and pops, and this line sends
            // Active with "x"; pendingLink is then cleared so the next change starts empty.
            notifyState(AppState.Active.value, pendingLink)
            pendingLink = ""
        }
    }

    /**
     * Uses fragments[0], the bottom of the stack, so the script reaches home even while pages sit
     * above it.
     */
    private fun evaluateHomeScript(script: String, callback: ValueCallback<String>) {
        val fragments = supportFragmentManager.fragments
        if (fragments.isNotEmpty()) {
            val fragment = supportFragmentManager.fragments[0]
            if (fragment is HomeFragment) {
                fragment.webView?.evaluateJavascript(script, callback)
            }
        }
    }

    /**
     * 최상위 프래그먼트만 남기고 back stack 정리
     *
     * @return 상태 저장 이후면 null, 정리했으면 true
     */
    private fun popToRoot(): Boolean? {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.isStateSaved) {
            return null
        }
        Logger.info("Fragments size: " + fragmentManager.fragments.size)
        // With one fragment there is nothing to pop, so callers act at once.
        if (fragmentManager.fragments.size > 1) {
            popBackStackTo(null)
            return true
        }
        return false
    }

    /**
     * A null tag with POP_BACK_STACK_INCLUSIVE pops every back-stack entry; a tag pops that entry
     * and all above it. fragmentChangePending is set in both cases, whether or not the pop ran.
     */
    private fun popBackStackTo(tag: String?) {
        val fragmentManager = supportFragmentManager
        if (!fragmentManager.isStateSaved) {
            fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        fragmentChangePending = true
    }

    /**
     * A missing key leaves the current singleton value as it is.
     */
    private fun restoreSeason(bundle: Bundle) {
        val instance = SeasonResponse.getInstance()
        bundle.getString("MAX_RATIO")?.let { instance.maxRatio = it }
        bundle.getString("MIN_RATIO")?.let { instance.minRatio = it }
        bundle.getString("MAX_OPACITY")?.let { instance.maxOpacity = it }
        bundle.getString("MIN_OPACITY")?.let { instance.minOpacity = it }
        bundle.getString("INTERVAL")?.let { instance.interval = it }
        bundle.getString("DURATION")?.let { instance.duration = it }
    }

    /**
     * The tracking code is sent at once. After one second, and only when logged in, barcode data
     * is fetched and the barcode activity opened with the stored barcode number and the response's
     * flags, which are null without a response.
     */
    private fun openBarcodeWidget() {
        AppInfoApi(getActivityContext()).sendTrackingCode("barcode_widget", false)
        getDelayHandler()?.postDelayed({
            if (LinkHelper.isLoggedIn(getActivityContext())) {
                showLoading()
                try {
                    BarcodeApi(getActivityContext()).fetchBarcodeData { response ->
                        WidgetUtil.getWidgetUtil().openBarcodeActivity(
                            getActivityContext(),
                            AppHelper.getBarcodeNumber(baseContext),
                            response?.isMomKids,
                            response?.isEmoney
                        )
                        hideLoading()
                    }
                } catch (e: Exception) {
                    AppHelper.logException(e)
                    // Hides loading when fetchBarcodeData throws before its callback runs.
                    hideLoading()
                }
            }
        }, 1000L)
    }

    /**
     * isReagree goes to the dialog. The answer "y" or "Y" becomes "Y", anything else "N", and is
     * sent with a fixed "Y" as the third argument; the banner follows whatever message the server
     * returns.
     */
    private fun showPushAgreeDialog(isReagree: Boolean) {
        val dialog = PushAgreeDialog(getActivityContext(), isReagree)
        dialog.setResultListener(object : PushAgreeDialog.DialogResultListener {
            override fun onResult(answer: String) {
                val agreeYn = if (answer.equals("Y", ignoreCase = true)) "Y" else "N"
                TmsConfigApi(getActivityContext()).setTmsConfig(
                    getActivityContext(),
                    agreeYn,
                    "Y",
                    object : TmsConfigApi.TmsConfigListener {
                        override fun onResult(message: String) {
                            showPopupBanner()
                        }
                    })
            }
        })
        dialog.show()
    }

    private fun showPopupBanner() {
        Logger.debug("showPopupBanner call..")
        // FROM_TIME defaults to the start of today, so with no saved value the popups are fetched.
        // A saved FROM_TIME later than now, such as the start of tomorrow, skips fetching until
        // then.
        val fromTime = AccountManager.getInstance(getActivityContext()).getLongOr("FROM_TIME", AppHelper.startOfDayMillis)
        if (System.currentTimeMillis() >= fromTime) {
            // An Outer link opens in an external browser; every other target goes through
            // handleCommandLink with its action as the command.
            PopupApi(getActivityContext()).fetchPopups { list ->
                PopupListDialog(getActivityContext(), list) { linkOpenType, targetUrl ->
                    if (linkOpenType == WebpageTarget.Outer) {
                        LinkHelper.openExternalUrl(getActivityContext(), targetUrl)
                    } else {
                        handleCommandLink(linkOpenType.action, targetUrl)
                    }
                }.show()
            }
        }

        // Home is marked as having requested its banner, then deferred deep links are handled,
        // whether or not popups were fetched.
        val currentFragment = getCurrentFragment()
        if (currentFragment is HomeFragment) {
            currentFragment.setBannerRequested(true)
        }
        handleSelvedexDeepLink()
    }

    /**
     * True between a pop requested here and its handling in onBackStackChanged.
     */
    fun isFragmentChangePending(): Boolean {
        return fragmentChangePending
    }

    override fun onScreenSecure(isSecure: Boolean) {
        Logger.info("onScreenSecure: $isSecure")
        // The window flags are changed on the UI thread. FLAG_SECURE keeps the window out of
        // screenshots and the recent-apps preview.
        runOnUiThread {
            if (isSecure) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    /**
     * With only one fragment, home drops its snow image and season banner and is removed, so after
     * recreate the container is empty and checkAppVersion adds a fresh HomeFragment.
     */
    override fun onAppReset() {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        if (fragments.size == 1) {
            val fragment = fragments[0]
            if (fragment is HomeFragment) {
                AccountManager.getInstance(getActivityContext()).putString("SNOW_IMAGE", null)
                fragment.hideSeasonBanner()
            }
            fragmentChangePending = false
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commit()
        }
        EmartApp.getInstance().onMainReset(this)
        recreate()
    }

    /**
     * After 200 ms, unless state is saved, pops to home and reloads the URL home currently shows.
     * A pop was just queued, so fragments[0] is still the bottom page when read.
     */
    fun reloadHome() {
        getDelayHandler()?.postDelayed({
            if (popToRoot() != null) {
                val fragment = supportFragmentManager.fragments[0]
                if (fragment is HomeFragment) {
                    val url = fragment.webView?.getUrl()
                    if (url != null) {
                        fragment.webView?.loadPage(url)
                    }
                    fragment.binding.root.animate()?.translationX(0f)?.start()
                }
            }
        }, 200)
    }

    /**
     * Updates the season view on the bottom fragment when it is home.
     */
    override fun onSeasonUpdated() {
        val fragment = supportFragmentManager.fragments[0]
        if (fragment is HomeFragment) {
            fragment.updateSeason()
        }
    }

    /**
     * Shows [fragment] in the main container with [bundle] as its arguments, over the current one: the
     * stack keeps the pages below (the back key and the pops go by it). In place of the current one
     * ([add] false), that one is hidden until the new one is popped.
     */
    fun navigateTo(fragment: Fragment, bundle: Bundle?, add: Boolean) {
        // Existing arguments are kept when no bundle is given.
        if (bundle != null) fragment.arguments = bundle
        if (add) {
            addFragment(fragment, fragment.javaClass.simpleName)
        } else {
            // commitAllowingStateLoss commits even after state is saved; such a transaction can be
            // lost if the activity is restored.
            val transaction = supportFragmentManager.beginTransaction()
            getCurrentFragment()?.let { transaction.hide(it) }
            // The simple class name serves as both the tag and the back-stack name, which
            // popBackStackBy and moveToFarm rely on when they pop by tag.
            transaction.add(getContainerId(), fragment, fragment.javaClass.simpleName)
                .addToBackStack(fragment.javaClass.simpleName)
                .commitAllowingStateLoss()
        }
    }

    /** Closes the screen on top (the caller's own, BaseFragment.popFragment); the ones below stay. */
    fun popAllFragments() {
        popFragmentsFromEnd(1)
    }

    /**
     * count must be at least 1 and below the number of fragments, so the bottom page always stays;
     * other values are ignored. Example: four fragments and count 2 pop the top two.
     */
    fun popFragmentsFromEnd(count: Int) {
        if (count > 0 && count < supportFragmentManager.fragments.size) popBackStackBy(count)
    }

    /**
     * The new page is always added on top, with "url" in its arguments, null included.
     */
    fun openSubWeb(fragment: Fragment, url: String?) {
        navigateTo(fragment, Bundle().apply { putString("url", url) }, true)
    }

    fun openMainHomeLink(link: String) {
        openMainHome(link)
    }

    fun openRequestUrl(url: String) {
        openHome(url)
    }

    /**
     * The script result is only logged.
     */
    fun sendScriptToWebView(script: String) {
        evaluateHomeScript(script) { Logger.debug("script result : $it") }
    }

    /** Tells the page on top that the main screen is active after a fragment change (no link to load). */
    fun refreshTabs() {
        notifyState(AppState.Active.value, null)
    }

    /**
     * reloadHome adds its own 200 ms, so home reloads about 500 ms after this call.
     */
    fun refreshHomeWebViewDelayed() {
        getDelayHandler()?.postDelayed({ reloadHome() }, 300L)
    }

    fun resetHomeView() {
        resetHome()
    }

    fun closeAndOpenHome(link: String) {
        openHome(link)
    }

    /** Sends the connected server to the home page (shown there while the developer display mode is on). */
    fun applyDisplayMode() {
        (supportFragmentManager.fragments.firstOrNull() as? HomeFragment)?.sendServerInfo()
    }

    /** True while the home page is slid aside (openHome and resetHome slide it back). */
    fun isContentShifted(): Boolean {
        val fragment = supportFragmentManager.fragments.firstOrNull() as? HomeFragment ?: return false
        return fragment.binding.root.translationX != 0f
    }

    fun noOp() {}

    /**
     * Clears the stack and, 200 ms later, loads the link into the top page if it is a
     * WebViewFragment; unlike openHome there is no reload and no prefix routing.
     */
    fun openMainHome(link: String) {
        Logger.debug("openMainHome call, link: $link")
        popBackStackTo(null)
        getDelayHandler()?.postDelayed({
            val currentFragment = getCurrentFragment()
            if (currentFragment is WebViewFragment<*>) {
                currentFragment.webView?.loadPage(link)
            }
        }, 200L)
    }

    /**
     * The link goes to the top page's scheme listener rather than being loaded directly; a top
     * that is not a WebViewFragment ignores it.
     */
    fun openLinkInWebView(link: String) {
        val fragment = supportFragmentManager.findFragmentById(R.id.contentFrame) as? WebViewFragment<*>
        fragment?.webView?.schemeListener?.openMainWebpage(link)
    }

    /**
     * The page is told InActive first, even when the pop is refused. Only one pop runs per change:
     * none while a change is pending or once state is saved.
     */
    fun goBack() {
        notifyState(AppState.InActive.value, null)
        val fragmentManager = supportFragmentManager
        if (!fragmentChangePending && !fragmentManager.isStateSaved) {
            fragmentManager.popBackStack()
            fragmentChangePending = true
        }
    }

    /**
     * Pops the count-th fragment from the top and everything above it. Example: four fragments and
     * count 2 read fragments[2]'s tag, so two remain. count 0 would index past the end, so
     * popFragmentsFromEnd checks the range first.
     */
    fun popBackStackBy(count: Int) {
        val fragments = supportFragmentManager.fragments
        popBackStackTo(fragments[fragments.size - count].tag)
    }

    /**
     * Finds the first FarmWebFragment in the stack. If pages sit above it they are popped and the
     * URL waits in pendingLink for onBackStackChanged; if it is already on top, the URL is sent
     * right away. Returns false when the stack has none.
     */
    fun moveToFarm(url: String): Boolean {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is FarmWebFragment) {
                if (fragments.indexOf(fragment) != fragments.size - 1) {
                    pendingLink = url
                    // Flag 0 pops only the entries above the one named by the tag, so the farm
                    // page stays.
                    fragmentManager.popBackStack(fragment.tag, 0)
                    fragmentChangePending = true
                } else {
                    notifyState(AppState.Active.value, url)
                }
                return true
            }
        }
        return false
    }

    /**
     * Same as moveToFarm, for VillageWebFragment and the village URL.
     */
    fun moveToVillage(url: String): Boolean {
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is VillageWebFragment) {
                if (fragments.indexOf(fragment) != fragments.size - 1) {
                    pendingLink = url
                    fragmentManager.popBackStack(fragment.tag, 0)
                    fragmentChangePending = true
                } else {
                    notifyState(AppState.Active.value, url)
                }
                return true
            }
        }
        return false
    }

    fun setBackPressEnabled(flag: Boolean) {
        this.backPressEnabled = flag
    }

    /**
     * Set once the splash launch runs, so lifecycle restarts do not launch it again.
     */
    private var splashStarted: Boolean = false

    /**
     * URL sent with the next Active state after a pop; set by moveToFarm and moveToVillage,
     * defaulted for farm and village pages, and cleared after each use.
     */
    private var pendingLink: String = ""

    // interface 처리
    private val fragmentCallback = object : FarmNavigator {
        // Goes through openLinkInWebView, so a top fragment that is not a web page ignores it.
        override fun loadUrl(url: String) {
            openLinkInWebView(url)
        }

        // Showing resets the view's offset, pins it to the parent's top, bottom and end, makes it
        // visible, refreshes the mission and tracks naviOpen. Hiding stops the timer through
        // setVisible(false), hides the view and tracks naviClose.
        override fun setNavigationShown(isShow: Boolean) {
            runOnUiThread {
                if (isShow) {
                    Logger.debug("FarmNavigator : showFarmNavigation")
                    getBinding().missionView.translationX = 0f
                    getBinding().missionView.translationY = 0f
                    val params = getBinding().missionView.layoutParams as ConstraintLayout.LayoutParams

                    // With both top and bottom tied to the parent, ConstraintLayout centers the
                    // view vertically against the end edge.
                    params.topToTop = ConstraintSet.PARENT_ID
                    params.bottomToBottom = ConstraintSet.PARENT_ID
                    params.endToEnd = ConstraintSet.PARENT_ID
                    getBinding().missionView.layoutParams = params
                    getBinding().missionView.visibility = View.VISIBLE
                    getBinding().missionView.updateMission()
                    AppInfoApi(baseContext).sendTrackingCode("naviOpen", false)
                    // Ends the show branch so the hide steps below do not run.
                    return@runOnUiThread
                }
                Logger.debug("FarmNavigator : hideFarmNavigation")
                setVisible(false)
                getBinding().missionView.visibility = View.GONE
                AppInfoApi(baseContext).sendTrackingCode("naviClose", false)
            }
        }

        override fun onMissionComplete() {
            getBinding().missionView.resetMissionLabel()
        }

        // Expanding starts the mission view's timer; collapsing clears it.
        override fun setVisible(isExpand: Boolean) {
            if (!isExpand) {
                getBinding().missionView.clearTimer()
            } else {
                getBinding().missionView.startTimer()
            }
        }

        // Counts from the top as getFragmentFromTop does; out of range gives null.
        override fun getFragment(position: Int): Fragment? {
            return getFragmentFromTop(position)
        }
    }

}
