/*
 * Runs the splash startup sequence. On start it reads the advertising id on an IO thread, resets
 * TMS push config when the stored version marker differs, and reads update extras from the
 * launching intent. Depending on the version check and the force flag, it shows a forced or
 * optional update dialog or goes straight to permission checks. Those checks end either in FCM
 * push token registration with TMS or in a settings dialog. Finishing with RESULT_OK needs both
 * tmsDone, set by the device-info callback after registration, and introDone, set through
 * setIntroDone; proceedIfReady checks both flags each time it is called.
 */
package com.dorvoria.today.presentation.activity.splash

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaDrm
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import androidx.viewbinding.ViewBinding
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import base.BaseActivity
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.DateUtil
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.remote.api.DeviceRegistrar
import com.dorvoria.today.data.remote.api.PushApi
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.igaworks.v2.core.AbxCommon
import com.igaworks.v2.core.AdBrixRm
import com.tms.sdk.TMS
import com.tms.sdk.api.request.DeviceCert
import com.tms.sdk.api.request.Login
import app.config.PermissionGroup
import app.dialog.AuthDialog
import app.dialog.UpdateDialog
import app.ui.AuthCallback
import app.ui.PermissionCallback
import logging.TreeLogger
import app.ads.AccountManager
import app.ads.CookieStore
import app.ads.PermissionGate
import com.dorvoria.today.R
import startup.StartupHelper
import text.TextUtils
import app.ui.support.DialogHelper
import java.io.File
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * Base splash activity: checks for app updates, asks for permissions,
 * builds the device id and registers the push token before finishing.
 */
abstract class AbstractSplashActivity : BaseActivity<ViewBinding>() {

    /**
     * Changed only through setIntroDone; it is one of the two conditions proceedIfReady waits for.
     */
    private var introDone = false
    /**
     * Becomes true only in the DeviceRegistrar callback inside registerPushToken and is never
     * reset here.
     */
    private var tmsDone = false
    /**
     * Assigned in onCreate before super.onCreate runs; a null gate counts as granted in
     * checkAuthOrRegister but not in the launcher callback.
     */
    private var permissionGate: PermissionGate? = null
    /**
     * Holds the advertising id subscription so onError and onComplete can dispose it.
     */
    private var disposable: Disposable? = null
    /**
     * Kept as a field so the settings-return path and UpdateDialogCallback can dismiss it later.
     */
    private var authDialog: AuthDialog? = null

    /**
     * Called after the Intro permissions are granted through the auth dialog or the settings
     * screen, right after registerPushToken starts.
     */
    abstract fun onSplashFinished()

    protected fun getPermissionGate(): PermissionGate? = permissionGate

    protected fun isTmsDone(): Boolean = tmsDone
    protected fun setIntroDone(done: Boolean) { introDone = done }

    // Finishes the splash once both the intro and the TMS registration are done
    protected fun proceedIfReady() {
        // Whichever of the two flags is set last triggers the finish; a call made while either is
        // false does nothing, so the flag setter must call this again.
        if (introDone && tmsDone) {
            clearExpiredCache()
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Created as a property initializer so it is registered before the activity starts, as
     * registerForActivityResult requires. The settings screen returns no useful result, so the
     * callback ignores it and re-checks the permissions itself.
     */
    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { _ ->
            if (permissionGate?.hasPermissions() == true) {
                if (authDialog?.isShowing == true) authDialog?.dismiss()
                registerPushToken()
                onSplashFinished()
            } else {
                // Permissions still missing, so the settings dialog is shown again; this repeats
                // until they are granted or the user chooses close.
                showPermissionSettingsDialog()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        permissionGate = PermissionGate(this, PermissionGroup.Intro)
        super.onCreate(savedInstanceState)
        // Back presses are ignored while the splash is shown
        onBackPressedDispatcher.addCallback(this) {
        }
    }

    override fun onSplashStart(savedInstanceState: Bundle?) {
        TreeLogger.info("Intro Start")
        StartupHelper.setUp(this, getString(R.string.startup_label))
        StartupHelper.start(this)

        AccountManager.getInstance(getContext()).putString("SNOW_IMAGE", null)

        // getAdvertisingIdInfo blocks and must not run on the main thread, hence subscribeOn(io).
        // There is no observeOn, so handleAdId also runs on the IO thread.
        Observable.fromCallable { fetchAdvertisingId() }
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) { disposable = d }
                override fun onNext(s: String) { handleAdId(s) }
                override fun onError(e: Throwable) {
                    // On failure the session's advertising id is left as it was.
                    FirebaseCrashlytics.getInstance().recordException(e)
                    TreeLogger.error(e, "광고성 onError")
                    if (disposable != null && !disposable!!.isDisposed)
                        disposable!!.dispose()
                }
                override fun onComplete() {
                    TreeLogger.info("onComplete")
                    if (disposable != null && !disposable!!.isDisposed)
                        disposable!!.dispose()
                }
            })

        // Runs synchronously while the advertising id lookup is still pending on the IO thread.
        migrateTmsConfig()
        // Starts the update check, which leads to the permission and push registration steps.
        handleUpdateIntent(intent)
    }

    // ── Permission handling ───────────────────────────────────────────

    private fun checkAuthOrRegister() {
        // Notification permission (Android 13+)
        if (Build.VERSION.SDK_INT >= 33) {
            // Requested with a null callback, so the outcome never blocks the rest of the flow; it
            // is asked again on every start on API 33 and later.
            PermissionGate(this, PermissionGroup.Notification)
                .requestPermission(null)
        }

        // Per-app permission check
        if (permissionGate?.hasPermissions() != false &&
            AccountManager.getInstance(getContext()).getBoolean("pk_app_auth")
        ) {
            // Fast path: the gate is null or reports granted, and pk_app_auth was stored by an
            // earlier run that already showed the auth dialog.
            registerPushToken()
        } else {
            // The flag is stored before the dialog appears, so a later start with permissions
            // granted skips the dialog.
            AccountManager.getInstance(getContext())
                .putBoolean("pk_app_auth", true)
            authDialog = AuthDialog(getContext(), true,
                object : AuthCallback {
                    override fun onAccepted() {
                        getPermissionGate()?.requestPermission(
                            UpdateDialogCallback(this@AbstractSplashActivity)
                        )
                    }

                    override fun onDenied() {
                        showPermissionSettingsDialog()
                    }
                })
            authDialog?.show()
        }
    }

    /**
     * Receives the Intro permission request result. A grant repeats the launcher's success path,
     * and any denial shows the settings dialog. It holds a strong reference to the activity.
     */
    internal class UpdateDialogCallback(
        private val activity: AbstractSplashActivity
    ) : PermissionCallback {
        override fun onGranted() {
            activity.authDialog?.dismiss()
            activity.registerPushToken()
            activity.onSplashFinished()
        }

        /**
         * permanentlyDenied is not used; every denial leads to the same settings dialog.
         */
        override fun onDenied(permanentlyDenied: Boolean) {
            activity.showPermissionSettingsDialog()
        }
    }

    private fun showPermissionSettingsDialog() {
        DialogHelper.showFullDialog(
            getContext(), null,
            getString(R.string.permission_settings_message),
            getString(R.string.go_to_settings),
            { d, _ -> openAppSettings(d, 0) },
            getString(R.string.close),
            { d, _ -> exitOnCancel(d, 0) }
        )
    }

    private fun openAppSettings(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        ).apply {
            // The package: URI opens this app's own details page.
            data = Uri.parse("package:$packageName")
        }
        // Launched through permissionLauncher so that returning from settings re-checks the
        // permissions.
        permissionLauncher.launch(intent)
    }

    private fun exitOnCancel(dialog: DialogInterface, which: Int) {
        if (authDialog?.isShowing == true) authDialog?.dismiss()
        // Reports to the caller that the splash was abandoned.
        setResult(RESULT_CANCELED)
        finish()
    }

    // ── Ad ID ─────────────────────────────────────────────────────────

    private fun fetchAdvertisingId(): String {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(getContext())
        // Limited ad tracking yields an empty string, which handleAdId then stores as the id.
        return if (info.isLimitAdTrackingEnabled()) {
            TreeLogger.info("광고 NO")
            ""
        } else {
            val id = info.getId() ?: ""
            TreeLogger.info("광고 YES, ADID: $id")
            id
        }
    }

    private fun handleAdId(id: String) {
        TreeLogger.debug("Get ADID, onNext: $id")
        // With no session the id is dropped.
        val session = AccountManager.getInstance(getContext()).getSession()
        session?.setAdvertisingId(id)
    }

    // ── Intent handling ───────────────────────────────────────────────

    private fun handleUpdateIntent(intent: Intent) {
        // Any missing extra becomes an empty string.
        val forcePlay = intent.getStringExtra("extra_update_forcibly") ?: ""
        val title = intent.getStringExtra("extra_update_title") ?: ""
        val msg = intent.getStringExtra("extra_update_message") ?: ""
        val latestVer = intent.getStringExtra("extra_latest_version") ?: ""
        try {
            // An empty latest version falls back to the same literal that recordSelveDexUpdate
            // treats as the current version.
            val ver = latestVer.ifEmpty { "5.2.4" }
            val hasNewVersion = AppHelper.isVersionNewer(ver)
            // Runs before any dialog, whether or not an update is available.
            recordSelveDexUpdate(ver)
            if (hasNewVersion) {
                showUpdateDialog(ver, forcePlay, title, msg)
            } else {
                // No newer version: the optional-update counter is reset and the permission flow
                // starts.
                AccountManager.getInstance(getContext()).putInt("UPDATE_COUNT", 0)
                checkAuthOrRegister()
            }
        } catch (e: Exception) {
            // Any exception from the version check, the tracking or the dialog setup cancels the
            // splash.
            AppHelper.logNonFatal(e)
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun showUpdateDialog(
        latestVersion: String,
        forcePlay: String,
        title: String,
        message: String
    ) {
        if (forcePlay.equals("true", ignoreCase = true)) {
            // The forced dialog gets a null callback, so this branch never reaches
            // checkAuthOrRegister.
            UpdateDialog(
                getContext(), latestVersion,
                getUpdateTitle(true, title),
                getUpdateMessage(true, message),
                true, message.isNotEmpty(),
                null
            ).show()
        } else if (forcePlay.equals("false", ignoreCase = true)) {
            showOptionalUpdateDialog(latestVersion, title, message)
        } else {
            // Any force flag other than "true" or "false", including an empty one, is treated as
            // no update.
            AccountManager.getInstance(getContext()).putInt("UPDATE_COUNT", 0)
            checkAuthOrRegister()
        }
    }

    private fun showOptionalUpdateDialog(
        latestVersion: String, title: String, message: String
    ) {
        val currentCount = AccountManager.getInstance(getContext())
            .getIntOr("UPDATE_COUNT", 0)
        // The dialog appears when the stored count is zero or less, or a multiple of 4. From 0 it
        // is shown and its callback stores 1; the next three starts are skipped, storing 2, 3 and
        // 4; at 4 it is shown again. So it shows on the 1st, 5th, 9th start while an update is
        // pending.
        if (currentCount <= 0 || currentCount % 4 == 0) {
            UpdateDialog(
                getContext(), latestVersion,
                getUpdateTitle(false, title),
                getUpdateMessage(false, message),
                false, message.isNotEmpty(),
                { incrementUpdateCount(currentCount) }
            ).show()
        } else {
            // A skipped start still advances the counter before continuing.
            AccountManager.getInstance(getContext())
                .putInt("UPDATE_COUNT", currentCount + 1)
            checkAuthOrRegister()
        }
    }

    private fun incrementUpdateCount(count: Int) {
        val newCount = count + 1
        AccountManager.getInstance(getContext()).putInt("UPDATE_COUNT", newCount)
        checkAuthOrRegister()
    }

    /**
     * An empty server message is replaced by a string resource chosen by the force flag;
     * getUpdateTitle handles the title the same way.
     */
    private fun getUpdateMessage(force: Boolean, message: String): String {
        if (message.isEmpty()) {
            return getString(
                if (force) R.string.force_update_message
                else R.string.optional_update_message
            )
        }
        return message
    }

    private fun getUpdateTitle(force: Boolean, title: String): String {
        if (title.isEmpty()) {
            return getString(
                if (force) R.string.force_update_title
                else R.string.optional_update_title
            )
        }
        return title
    }

    // ── SelveDex tracking ───────────────────────────────────────────────

    private fun recordSelveDexUpdate(version: String) {
        // A persisted pending flag, so an update event that could not be sent on one start can
        // still be sent on a later one.
        var insert = AccountManager.getInstance(getContext())
            .getBooleanOr("SELVEDEX_UPDATE", false)
        // Migration must run before LAST_VERSION is read.
        AppHelper.migrateLastVersion(getContext())
        val lastVersion = AccountManager.getInstance(getContext())
            .getStringOr("LAST_VERSION", "5.2.4")
        // A stored version that differs from the constant marks the event as pending. lastVersion
        // keeps the old value for prevVersion, even though the stored value is overwritten here.
        if ("5.2.4" != lastVersion) {
            insert = true
            AccountManager.getInstance(getContext())
                .putBoolean("SELVEDEX_UPDATE", true)
            AccountManager.getInstance(getContext())
                .putString("LAST_VERSION", "5.2.4")
        }
        val nowVersion = "5.2.4"
        // The event is sent only when the version from the intent equals the constant and the flag
        // is pending. Example: stored 5.2.3 with an intent version of 5.2.4 sends prev 5.2.3 and
        // curr 5.2.4, then clears the flag.
        if (version == nowVersion && insert) {
            val attr = AdBrixRm.AttrModel()
                .setAttrs("model", Build.MODEL.toString())
            val appUpdate = AdBrixRm.CommonProperties.AppUpdate()
                .setPrevVersion(lastVersion)
                .setCurrVersion(nowVersion)
                .setAttrModel(attr)
            AbxCommon.appUpdate(appUpdate)
            AccountManager.getInstance(getContext())
                .putBoolean("SELVEDEX_UPDATE", false)
            TreeLogger.info("selvedex update sending...")
        }
    }

    // ── Cache management ──────────────────────────────────────────────

    private fun clearExpiredCache() {
        val cal = Calendar.getInstance()
        // The key is the year followed by the unpadded month number, so March adds 3 and December
        // adds 12.
        val cacheTimeKey = cal.get(Calendar.YEAR).toString() +
                (cal.get(Calendar.MONTH) + 1)
        val savedCacheTime = AccountManager
            .getInstance(getContext()).getString("IMG_CACHE_TIME")
        // The first run only stores the key and clears nothing.
        if (savedCacheTime == null || savedCacheTime.isEmpty()) {
            AccountManager.getInstance(getContext())
                .putString("IMG_CACHE_TIME", cacheTimeKey)
        } else {
            try {
                // A new month clears the shopapp folder under external cache when storage is
                // mounted, or under cacheDir otherwise, then resets the stored image list.
                if (savedCacheTime != cacheTimeKey) {
                    val path = if (Environment.MEDIA_MOUNTED
                            == Environment.getExternalStorageState()
                    ) {
                        val extDir = AppHelper.getExternalCacheDirectory(getContext())
                        extDir?.path
                    } else {
                        cacheDir.path
                    }
                    if (path != null && path.isNotEmpty()) {
                        AppHelper.clearFilesIn(
                            File(path + File.separator + "shopapp"), getContext()
                        )
                    }
                    AccountManager.getInstance(getContext())
                        .putString("IMG_CACHE_ARR", null)
                    AccountManager.getInstance(getContext())
                        .putString("IMG_CACHE_TIME", cacheTimeKey)
                }
            } catch (e: Exception) {
                // The key is still updated so a failing clear is not retried on every start that
                // month.
                AppHelper.logNonFatal(e)
                AccountManager.getInstance(getContext())
                    .putString("IMG_CACHE_TIME", cacheTimeKey)
            }
        }

        var cache3Day = AccountManager
            .getInstance(getContext()).getString("cache3day")
        // The stored value is yyyyMMdd and is sliced by position; the month is decremented because
        // Calendar months start at 0.
        if (cache3Day.isNullOrEmpty()) cache3Day = "20151025"
        val lastClearDate = Calendar.getInstance()
        // set leaves the current time of day in place, so the difference below is whole days.
        lastClearDate.set(
            cache3Day!!.substring(0, 4).toInt(),
            cache3Day.substring(4, 6).toInt() - 1,
            cache3Day.substring(6, 8).toInt()
        )
        val now = Calendar.getInstance()
        val elapsed = now.timeInMillis - lastClearDate.timeInMillis
        // Integer days: 72 hours gives 3 and clears everything (null directory); 71 hours gives 2
        // and falls through to the server check. Each call runs at most one of the two clears.
        if (elapsed / 1000 / 86400 >= 3) {
            val todayStr = DateUtil
                .formatDate(Date(), "yyyyMMdd")
            AccountManager.getInstance(getContext())
                .putString("cache3day", todayStr)
            AppHelper.clearFilesIn(null, getContext())
        } else {
            val versionResp = AccountManager
                .getInstance(getContext()).getVersionResponse()
            val cacheDate = versionResp?.cacheDate
            // A changed server cache date, compared with the last one stored, also triggers a full
            // clear.
            if (TextUtils.isNotEmpty(cacheDate)) {
                val beforeDate = AccountManager
                    .getInstance(getContext()).getString("CACHE_BEFORE_DATE")
                if (cacheDate != beforeDate) {
                    AccountManager.getInstance(getContext())
                        .putString("CACHE_BEFORE_DATE", cacheDate)
                    AppHelper.clearFilesIn(null, getContext())
                }
            }
        }
    }

    // ── TMS migration ─────────────────────────────────────────────────

    private fun migrateTmsConfig() {
        val lastVer = AccountManager.getInstance(getContext())
            .getStringOr("CURRENT_VERSION", "")
        // Only a non-empty marker other than "401" is rewritten, and the push config is flagged as
        // unsent; an empty marker is left empty.
        if (!lastVer.isNullOrEmpty() && lastVer != "401") {
            AccountManager.getInstance(getContext())
                .putString("CURRENT_VERSION", "401")
            AccountManager.getInstance(getContext())
                .putBoolean("TMS_PUSH_CONFIG_SENT", false)
        }
    }

    // ── Push token ────────────────────────────────────────────────────

    private fun registerPushToken() {
        val deviceUUID = AccountManager
            .getInstance(getContext()).getStringOr("DEVICE_UUID", "noToken")
        // A missing id or the "noToken" marker triggers generation before the token is requested.
        if (deviceUUID.isNullOrEmpty() || "noToken" == deviceUUID) {
            generateDeviceUuid()
        }
        // The listener is added without an executor, so it runs on the main thread.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val token = task.getResult()
                    // The token is passed to TMS only on success; DeviceCert still runs after a
                    // failure.
                    TMS.getInstance(getContext()).setPushToken(token)
                } else {
                    FirebaseCrashlytics.getInstance().recordException(
                        RuntimeException(
                            "FirebaseMessaging getToken error : "
                                    + task.getException()
                        )
                    )
                }
                DeviceCert(getContext()).request { code, json ->
                    TreeLogger.debug("TMS DeviceCert response code : $code")
                    // Any code other than "000" falls back to AppHelper.getPushToken.
                    if ("000" != code) {
                        AppHelper
                            .getPushToken(getContext(), "tms device cert api error")
                    }
                    val custId = AccountManager
                        .getInstance(getContext()).getStringOr("CUST_ID2", "")
                    if (CookieStore.getInstance().isLoggedIn) {
                        // CUST_ID2 may be empty here; login is sent only when the cookie store
                        // reports a login.
                        Login(getContext()).request(custId, null, null)
                    }
                    // The only place that sets tmsDone, after both the DeviceCert response and the
                    // device info fetch.
                    DeviceRegistrar().fetchDeviceInfo(getContext()) {
                        tmsDone = true
                        proceedIfReady()
                    }
                }
                // Runs right after the DeviceCert request is sent, not after its response.
                if (LinkHelper.isAutoLogin(this)) {
                    val pushApi = PushApi(getContext())
                    pushApi.updatePushToken(null)
                }
            }
    }

    // ── Device UUID generation ────────────────────────────────────────

    private fun generateDeviceUuid() {
        var telDevId = "NoTelephonyId"
        var androidDevId = "NoAndroidId"
        var serialDevId = "NoBuildSerial"

        // Missing permissions store the "noToken" marker, so the next registerPushToken call tries
        // again; a null gate continues.
        if (permissionGate?.hasPermissions() == false) {
            AccountManager.getInstance(getContext())
                .putString("DEVICE_UUID", "noToken")
            return
        }

        // Each source has its own try, so one failure keeps that source's default and the others
        // still run.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                telDevId = getMediaDrmId()
            } else if (baseContext != null) {
                val tm = getSystemService(
                    Context.TELEPHONY_SERVICE
                ) as TelephonyManager
                if (tm.getDeviceId() != null)
                    telDevId = tm.getDeviceId()
            }
            TreeLogger.debug("deviceID telephonyDeviceId : $telDevId")
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }

        try {
            androidDevId = Settings.Secure.getString(
                contentResolver,
                Settings.Secure.ANDROID_ID
            ) ?: androidDevId
            TreeLogger.debug("deviceID androidDeviceId : $androidDevId")
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }

        try {
            serialDevId = Build.SERIAL ?: serialDevId
            TreeLogger.debug("deviceID buildSerial : $serialDevId")
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }

        // Three hash codes, each shown as 8 hex digits in groups of 4, give six groups joined by
        // dashes. The id depends only on the hashes, so it stays the same while the sources do.
        val uuid = toHexGroup(androidDevId.hashCode()) + "-" +
                toHexGroup(telDevId.hashCode()) + "-" +
                toHexGroup(serialDevId.hashCode())
        AccountManager.getInstance(getContext())
            .putString("DEVICE_UUID", uuid)
        TreeLogger.debug("deviceID getGlobalDeviceToken : $uuid")
    }

    /**
     * Pads to 8 hex digits and inserts a dash every 4 from the right. 255 gives "ff", then
     * "000000ff", then "0000-00ff"; -1 gives "ffff-ffff". toHexString never exceeds 8 digits, so
     * the padding size is never negative.
     */
    private fun toHexGroup(value: Int): String {
        val sb = StringBuilder("")
        var hex = Integer.toHexString(value)
        val zeros = CharArray(8 - hex.length)
        Arrays.fill(zeros, '0')
        hex = String(zeros) + hex
        var count = 0
        var i = hex.length - 1
        while (i > -1) {
            count++
            sb.insert(0, hex[i])
            if (count == 4) {
                sb.insert(0, '-')
                count = 0
            }
            i--
        }
        if (sb[0] == '-')
            sb.deleteCharAt(0)
        return sb.toString()
    }

    private fun getMediaDrmId(): String {
        var mediaDrm: MediaDrm? = null
        return try {
            mediaDrm = MediaDrm(
                UUID(-1301668207276963122L, -6645017420763422227L)
            )
            val wvId = mediaDrm.getPropertyByteArray(
                MediaDrm.PROPERTY_DEVICE_UNIQUE_ID
            )
            // Base64.DEFAULT adds line breaks and a trailing newline; the result only feeds
            // hashCode.
            Base64.encodeToString(wvId, Base64.DEFAULT)
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
            "NoTelephonyId"
        } finally {
            // Released in finally whether or not the property read succeeded.
            mediaDrm?.release()
        }
    }
}
