package com.dorvoria.today.ui.activity

import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.ab180.airbridge.Airbridge
import co.ab180.airbridge.AirbridgeOption
import com.dorvoria.today.R
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.igaworks.v2.core.AdBrixRm
import com.igaworks.v2.core.application.AbxActivityHelper
import com.igaworks.v2.core.application.AbxActivityLifecycleCallbacks
import com.lordara.fido.INISafeFido
import com.lordara.fido.utils.Logger
import com.tms.sdk.TMS
import com.tms.sdk.common.util.BadgeConfig
import com.tms.sdk.common.util.DefaultDialogConfig
import com.tms.sdk.common.util.NetworkConfig
import com.tms.sdk.common.util.NotificationConfig
import config.AppConfig
import app.ads.AccountManager
import app.ads.CookieStore
import app.ads.ServerConfig
import com.dorvoria.today.core.util.AppHelper
import app.ads.BackLinkDataStore
import app.ads.FingerprintChecker
import com.dorvoria.today.core.util.LinkHelper
import app.util.TempFileCleaner
import app.payment.AppState
import app.payment.FingerprintAvailability
import app.network.PolicyCookieManager
import logging.LogConfig
import logging.LogSettings
import logging.LogTreeBase
import logging.TreeLogger
import java.net.CookieHandler
import java.net.CookiePolicy
import java.util.Locale
import com.dorvoria.today.presentation.activity.push.PushPopupActivity

open class EmartApp : Application(), LifecycleEventObserver, AdBrixRm.DeferredDeeplinkListener {

    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * DynamicLinkActivity reads this to choose how to hand a link to MainActivity.
     */
    var mainVisible: Boolean = false
    var splashShown: Boolean = false
    var foreground: Boolean = false
        /**
         * Only the process lifecycle events in onStateChanged change this.
         */
        private set

    /**
     * The settings screen reset the app and the main screen is recreated: it is not shown until
     * it has passed the splash again.
     */
    fun onMainReset(activity: Activity) {
        TreeLogger.d("main reset: ${activity.localClassName}")
        mainVisible = false
        splashShown = false
    }

    private fun setupWebViewProcessSuffix() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val processName = currentProcessName
                val packageName = packageName
                if (packageName != null && !packageName.equals(processName, ignoreCase = true)) {
                    // On API 28+ each process needs its own WebView data directory. Non-main
                    // processes use their process name as the suffix, or "tmp-dir-name" when the
                    // name is unknown.
                    WebView.setDataDirectorySuffix(processName ?: "tmp-dir-name")
                }
            }
        } catch (e: Exception) {
            AppHelper.logException(e)
        }
    }

    private val currentProcessName: String?
        get() {
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // runningAppProcesses can be null, which makes the name null and triggers the fallback
            // suffix.
            val infos = am.runningAppProcesses ?: return null
            for (info in infos) {
                if (info.pid == Process.myPid()) {
                    return info.processName
                }
            }
            return null
        }

    private fun initSelveDex() {
        AbxActivityHelper.initializeSdk(
            this,
            getString(R.string.selvedex_app_key),
            getString(R.string.selvedex_secret_key)
        )

        registerActivityLifecycleCallbacks(AbxActivityLifecycleCallbacks())
        AdBrixRm.setDeferredDeeplinkListener(this)
        AdBrixRm.setEventUploadTimeInterval(AdBrixRm.SelveDexEventUploadTimeInterval.MIN)
    }

    private fun initAirbridge() {
        Airbridge.initializeSDK(this, AirbridgeOption(getString(R.string.airbridge_app_name), getString(R.string.airbridge_app_token)))
    }

    override fun onReceiveDeferredDeeplink(cp: String) {
        // The link is kept in the companion until clearDeferredDeeplink resets it to an empty
        // string.
        deferredDeeplink = cp
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        // AppConfig 초기화 (다른 초기화보다 먼저)
        AppConfig.init(this)

        // initLogger reads AppConfig.getLogPath, and LogTree checks AppConfig.isLogEnabled, so
        // both must come after AppConfig.init.
        initLogger()
        Locale.setDefault(Locale.KOREAN)

        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        initCookies()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initFido()
        }

        initSelveDex()
        initAirbridge()

        // TMS SDK 초기화는 백그라운드 스레드에서 실행
        val app = this
        // onCreate does not wait for this thread, so TMS may still be initialising when the first
        // activity starts.
        Thread {
            app.initTmsSdk(app)
        }.start()
    }

    private fun initLogger() {
        val logConfig = LogConfig.newBuilder()
            .setPath(AppConfig.getLogPath())
            .setLevel(3)
            .setTag("Retail")
            .build()

        TreeLogger.init()
        TreeLogger.plant(LogTree(logConfig))
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initFido() {
        Logger.setDebug(false) // true to show debug log on Logcat
        INISafeFido.setVerifyTryLimit(3) // 지문 try 횟수 설정

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // For android Nougat or upper SDK
            INISafeFido.setShouldCheckBiometricKeyInvalidated(true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // For android Pie or upper SDK
            INISafeFido.setBiometricPrompt(
                getString(R.string.bio_fingerprint_auth),
                "",
                getString(R.string.bio_fingerprint_auth_desc),
                getString(R.string.cancel)
            )
        }
    }

    fun initTmsSdk(context: Context) {
        val serverAppKey: String
        val serverUrl = AppConfig.getServerUrl()
        // This is an exact string match; any other URL, even one differing only by a trailing
        // slash, gets the second key.
        if (serverUrl == "https://push.retail.example/msg-api/") {
            serverAppKey = "TMS_SERVER_APP_KEY_PLACEHOLDER_1"
        } else {
            serverAppKey = "TMS_SERVER_APP_KEY_PLACEHOLDER_2"
        }

        val tmsBuilder = TMS.Builder()

        tmsBuilder
            .setDebugEnabled(false)
            .setDebugTag("TMS") // (debug) tag
            .setPrivateEnabled(true) // (PG) 푸시 사용 (true)
            .setPrivateServerUrl(
                ServerConfig.tmsMqttUrl,
                ServerConfig.tmsMqttSslUrl
            ) // (PG) 발행사가 사용할 MQTT 서버 설정
            .setFirebaseSenderId("FIREBASE_SENDER_ID_PLACEHOLDER") // (PG) Firebase sender id 설정
            .setServerAppKey(serverAppKey) // (SG) 서버앱키 설정
            .setServerUrl(serverUrl) // (SG) 서버 URL 설정

        // 수신된 푸시가 시스템으로 표시되기 위한 노티피케이션 환경설정
        val notificationConfig = NotificationConfig.Builder()
            .setColor(ContextCompat.getColor(context, R.color.txt_common_gray_color)) // color for the Accent color of the notification
            .setExpandable(true) // 확장가능한 노티 사용여부
            .setRing(true) // 노티 발생시 Ring 발생여부
            .setVibrate(false) // 노티 발생시 Vibration 발생여부
            .setGroupable(true) // 수신된 노티피케이션을 하나의 그룹으로 수신할지 여부
            .setStackable(false) // 수신된 푸시를 노티피케이션 영역에 쌓을지 여부
            .setWakeLockScreen(true) // 노티 도착시 LCD 화면을 켤지 여부
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_push_large)) // 노티피케이션 기본 아이콘 설정
            .setActivityToMoveWhenClick(
                context.getString(R.string.PUSH_ACTION),
                PushPopupActivity::class.java
            ) // 푸시 클릭시 이동할 activity 설정
            .setPopupActivity(PushPopupActivity::class.java) // 푸시 수신 팝업 설정
            .setShowPopupActivity(true, true) // 푸시 팝업 출현여부 설정, Lock 되었을 때 Lock screen으로 출현할 지 여부 설정
            .setShowThumbnail(true) // 미디어형 푸시 수신시 썸네일 미디어 출현여부 설정
            .setShowLargeIconWhenExpanded(true) // 확장형 노티 수신시 큰 아이콘 출현여부 설정
            .setChannelName("EmartApp") // 노티피케이션 그룹명 설정
            .create()
        tmsBuilder.setNotificationConfig(notificationConfig)

        // 네트워크 환경 설정, 연결 타임아웃, 재시도 횟수 및 timeout 배수를 설정
        val networkConfig = NetworkConfig.Builder()
            .setTimeout(2500)
            .setRetryCount(1)
            .setBackoffMultiplier(1f) // retry 간격 계산에 사용될 배수
            .create()
        // With a multiplier of 1 the retry interval does not grow; one retry means at most two
        // attempts of 2500 ms each.
        tmsBuilder.setNetworkConfig(networkConfig)

        // 앱 아이콘 배지 환경 설정
        val badgeConfig = BadgeConfig.Builder()
            .setNotificationBadgeEnabled(true) // 노티 배지 출현 사용유무
            .setLauncherBadgeEnabled(true) // 런처 배지 출현 사용유무
            .setLauncherBadgeAutoUpdateEnabled(true) // 런처 배지 출현이 autoupdate 사용유무
            .setLauncherBadgeAutoClearEnabled(true) // 노티로부터 배지가 사라졌을 때 런처 배지도 같이 사라지는 사용유무
            .create()
        tmsBuilder.setBadgeConfig(badgeConfig)

        // TMS 설정 객체를 이용하여 TMS 초기화
        val dialogConfig = DefaultDialogConfig.Builder().create()
        tmsBuilder.setDefaultDialogConfig(dialogConfig)

        tmsBuilder.build(context)
    }

    private fun initCookies() {
        setupWebViewProcessSuffix()

        // 인스턴스 생성에 실패하면 쿠키 초기화를 건너뜀
        try {
            CookieStore.getInstance()
            // Every process start resets isLoggedIn once the cookie store can be created.
            CookieStore.getInstance().isLoggedIn = false
        } catch (e: Exception) {
            return
        }

        // Session cookie removal is asynchronous, so flush runs in its callback to persist the
        // state after the removal, not before it.
        CookieManager.getInstance().removeSessionCookies { b -> flushCookies(b) }

        // This sets the cookie policy for java.net HTTP connections in this process, separately
        // from WebView's CookieManager.
        CookieHandler.setDefault(PolicyCookieManager(CookiePolicy.ACCEPT_ALL))

        // Stored customer ids are wiped at startup when no member is logged in, so earlier ids do
        // not carry over.
        if (!LinkHelper.isLoggedIn(this)) {
            AccountManager.getInstance(this).putString("CUST_ID", null)
            AccountManager.getInstance(this).putString("CUST_ID2", null)
        }
    }

    private fun flushCookies(b: Boolean?) {
        CookieManager.getInstance().flush()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                TreeLogger.d("OnLifecycleEvent onAppForegrounded")
                foreground = true
                // This cancels a bitmap release still pending from the last ON_STOP, plus any
                // earlier cleanup post. Returning within 5 s therefore keeps the exit dialog
                // bitmap.
                handler.removeCallbacksAndMessages(null)

                // The register call is guarded so repeated foreground entries do not register
                // twice.
                if (!BackLinkDataStore.getInstance().hasValidPopup()) {
                    BackLinkDataStore.getInstance().load(this)
                }

                // 지문등록 상태와 실제 지문 시스템에 등록된 지문 상태가 다를 경우 오류처리
                if (AccountManager.getInstance(this)
                        .getBoolean("pk_fido_fingerprint_registered", false)
                    && LinkHelper.isFingerprintSupported(this)
                ) {
                    val didUuid = AccountManager.getInstance(this).getString("DEVICE_UUID", "")
                    // The deleted-fingerprint broadcast needs a stored device UUID, the registered
                    // flag and device support, and also requires that the system reports no
                    // enrolled fingerprints.
                    if (!didUuid.isNullOrEmpty()) {
                        if (FingerprintChecker.getAvailability(this) == FingerprintAvailability.NotEnrolled) {
                            val intent = Intent("com.dorvoria.today.action.FINGERPRINT_DELETED")
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                        }
                    }
                }

                // 포그라운드 상태 브로드 캐스트
                val intent = Intent("com.dorvoria.today.action.STATE_CHANGED")
                intent.putExtra("state", AppState.Foreground.value)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)

                // 앱이 foreground로 진입하고 5초 후 임시 파일 정리
                val app = this
                // If the app comes back to the foreground within 5000 ms, this cleanup is
                // cancelled and posted again.
                handler.postDelayed({
                    cleanupTempFiles(app)
                }, 5000)
            }

            Lifecycle.Event.ON_STOP -> {
                TreeLogger.d("OnLifecycleEvent onAppBackgrounded")
                foreground = false

                // 5초 후 ExitDialog 비트맵 해제
                handler.postDelayed({
                    releaseExitDialogBitmap()
                }, 5000)

                // 백그라운드 상태 브로드 캐스트
                val intent = Intent("com.dorvoria.today.action.STATE_CHANGED")
                intent.putExtra("state", AppState.Background.value)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }

            Lifecycle.Event.ON_DESTROY -> {
                TreeLogger.d("OnLifecycleEvent onAppDestroy")
                // Pending cleanup and release tasks are dropped so they never run after destroy.
                handler.removeCallbacksAndMessages(null)
            }

            else -> {}
        }
    }

    /**
     * 임시 파일 정리
     */
    private fun cleanupTempFiles(context: Context) {
        val cleaner = TempFileCleaner(context)
        cleaner.clean()
    }

    /**
     * ExitDialog 비트맵 해제
     */
    private fun releaseExitDialogBitmap() {
        BackLinkDataStore.getInstance().clearPopup()
        TreeLogger.d("ExitDialog bitmap release done.")
    }

    companion object {
        @Volatile
        private var instance: EmartApp? = null

        var isInitialized: Boolean = false

        /**
         * An empty string, not null, marks the cleared state.
         */
        var deferredDeeplink: String? = ""
            private set

        fun getInstance(): EmartApp {
            var result = instance
            if (result == null) {
                // The field is read again inside the lock so that two racing callers cannot both
                // create an instance.
                synchronized(this) {
                    result = instance
                    if (result == null) {
                        result = EmartApp()
                        instance = result
                    }
                }
            }
            return result!!
        }

        val context: Context?
            get() = instance

        fun clearDeferredDeeplink() {
            deferredDeeplink = ""
        }
    }

    class LogTree(settings: LogSettings) : LogTreeBase(settings) {
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            // Every priority and tag is gated by the same global switch.
            return AppConfig.isLogEnabled()
        }
    }
}
