/*
 * Hosts a web page in a fragment and serves the native requests that page makes: camera, gallery
 * and file upload, barcode and QR scanners, location lookup, contact pick, ringtone download, card
 * and payment tokens, and FIDO registration and authentication. Subclasses supply the web view and
 * its container. initViews wires a WebViewBridge to this fragment, and the bridge calls the public
 * methods here. Results arrive through activity-result launchers held as fields, or through
 * listener objects, and go back to the page as JavaScript calls, URL loads or file-chooser calls.
 * The payment path runs launchPay, then a service-type fetch, requestPayToken,
 * handlePayTokenResponse, optional FIDO authentication and finally launchPayFragment. Request
 * state such as store codes, the refused camera request and the capture file is saved in
 * onSaveInstanceState and restored in initViews.
 */
package com.dorvoria.today.presentation.fragment.webview

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.ui.PermissionCallback
import app.ui.WebViewBridge
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.core.worker.RingtoneDownloadWorker
import com.dorvoria.today.data.model.fido.FidoAuthRequest
import com.dorvoria.today.data.model.pay.PayTokenResponse
import com.dorvoria.today.data.remote.api.FileDownloader
import com.dorvoria.today.data.remote.api.PayApi
import com.dorvoria.today.data.remote.api.PayServiceApi
import com.dorvoria.today.presentation.activity.barcode.DeliveryQRCaptureActivity
import com.dorvoria.today.presentation.activity.barcode.GiftIconQRCaptureActivity
import com.dorvoria.today.presentation.activity.barcode.RNQTLBarcodeCaptureActivity
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.presentation.component.webview.BaseWebView
import com.dorvoria.today.presentation.fragment.barcode.BarcodeReaderFragment
import com.dorvoria.today.presentation.fragment.barcode.EvQRReaderFragment
import com.dorvoria.today.presentation.fragment.barcode.RNBarcodeCaptureFragment
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import com.dorvoria.today.presentation.fragment.fido.FidoAuthFragment
import com.dorvoria.today.presentation.fragment.pay.PayFragment
import com.dorvoria.today.presentation.fragment.pay.PayManageCardFragment
import com.dorvoria.today.presentation.fragment.pay.PayServiceTypeFragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import app.network.ServerUrls
import app.ui.support.DialogHelper
import ui.PayServiceCallback
import dialog.FidoDialogHelper
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import app.fido.FidoAuthResultListener
import listener.PayTokenListener
import logging.Logger
import app.ads.AccountManager
import app.ads.FidoManager
import app.ads.PermissionGate
import app.ads.WriteSettingsChecker
import com.dorvoria.today.data.model.fido.FidoAuthData
import app.fido.FidoResult
import auth.PreRequisiteData
import com.dorvoria.today.R
import app.config.PaymentScreen
import app.config.PermissionGroup
import app.config.PgType
import com.dorvoria.today.data.model.fido.FidoChangedRequest
import com.dorvoria.today.data.remote.api.FidoAuthService
import com.google.android.gms.location.Priority
import app.pg.PayCardUrlListener
import kotlinx.coroutines.CancellableContinuation
import app.ads.ServerConfig
import security.crypto.AesIvEncryptor
import app.model.FidoResponse
import app.ui.support.AppDialogs
import app.error.AuthErrorException
import java.security.InvalidParameterException

/**
 * Abstract base for web fragments: subclasses must build the web view and container in
 * createWebView and createContainerView. The nested callback classes keep a reference to this
 * fragment and call back into it with its baseContext.
 */
abstract class WebViewFragment<T : ViewBinding> : BaseFragment<T>() {

    /**
     * refuseType, refuseCode and refuseCallbackName hold the camera request that was refused. They
     * are set only in checkCameraPermission, so appSettingsLauncher can replay that request after
     * the user returns from the app settings screen. They are also kept across recreation.
     */
    private var refuseType: String? = null
    /**
     * Assigned in initViews from createWebView. Until then it is null, and every call here goes
     * through ?., so calls made before initViews do nothing.
     */
    var webView: BaseWebView? = null
        private set
    /**
     * The view that onBeforeNavigate slides to -200 px and that animateContainerIn slides back to
     * 0.
     */
    private var containerView: View? = null
    /**
     * The file the camera writes into. handleCapturedImage reads it after cameraLauncher returns.
     * It is saved as a path, so it survives recreation while the camera app is in front.
     */
    private var imageFile: File? = null
    /**
     * Uri of the same capture file. It is given to the camera as EXTRA_OUTPUT and handed to the
     * web view's file-chooser handler, so a camera result with no data intent can still be
     * resolved.
     */
    var cameraImageUri: Uri? = null
        private set
    /**
     * storeCode, jobDiv, areaCode and jobCode are set from outside and sent as extras to the
     * delivery, gift-icon and QTL capture activities.
     */
    var storeCode: String? = null
    var jobDiv: String? = null
    var areaCode: String? = null
    var jobCode: String? = null
    /**
     * Lets the 300 ms delayed spinner in downloadRingtone skip itself when the download has
     * already finished.
     */
    private var ringtoneDownloaded = false
    /**
     * When it is non-null in onDestroyView, it is sent as a script to MainActivity's own web view.
     */
    var pendingMainTab: String? = null
    /**
     * A one-shot flag: onResume clears it before reloading, so each time it is set the page
     * reloads once.
     */
    var reloadOnResume = false
    private var refuseCode = 0
    private var refuseCallbackName: String? = null
    /**
     * geoReload is compared case-insensitively with "true" before a reload. geoAlert must be
     * exactly "Y" for handleScriptAlert to show dialogs. Both are restored from saved state.
     */
    var geoReload: String? = "true"
    var geoAlert: String? = "Y"
    /**
     * Passed unchanged as the directory argument of FileDownloader.downloadFile in uploadFile.
     */
    var uploadDir: String? = ""
    /**
     * An empty string means no ringtone is pending, so ringtoneLauncher does not download.
     */
    var pendingRingtoneUrl: String = ""

    /**
     * Runs requestLocation again whatever the result code. Permission and GPS are re-checked, so
     * the same dialog comes back if the user changed nothing.
     */
    private val locationSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        requestLocation()
    }

    /**
     * After the user returns from the app details screen, camera permission is checked again. If
     * it is granted, the saved request is replayed through dispatchPluginAction; if not, the
     * explanation dialog is shown again with the same saved values.
     */
    private val appSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            dispatchPluginAction(refuseCode, refuseCallbackName, refuseType)
        } else {
            checkCameraPermission(refuseCode, refuseCallbackName, refuseType)
        }
    }

    /**
     * Starts the pending download only when WriteSettingsChecker now passes and a URL was stored
     * before the settings screen was opened.
     */
    val ringtoneLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (WriteSettingsChecker.check(baseContext) && pendingRingtoneUrl.isNotEmpty()) {
            downloadRingtone(pendingRingtoneUrl)
        }
    }

    /**
     * DialogInterface.BUTTON_POSITIVE is -1, the same value as Activity.RESULT_OK, so this test
     * means the capture succeeded. A cancel (0) goes to showLoadError, which cancels the page's
     * file chooser.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == DialogInterface.BUTTON_POSITIVE) {
            handleCapturedImage()
        } else {
            showLoadError()
        }
    }

    /**
     * The uri is kept only when the result is OK and the intent carries data. Otherwise the
     * chooser is cancelled through showLoadError.
     */
    val galleryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result?.data?.data?.takeIf { result.resultCode == DialogInterface.BUTTON_POSITIVE }
        if (uri != null) {
            handlePickedUri(uri)
        } else {
            showLoadError()
        }
    }

    /**
     * The raw result is forwarded along with cameraImageUri. The web view handles both gallery
     * picks and camera shots started from captureImage.
     */
    private val imagePickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val selected = result.resultCode == DialogInterface.BUTTON_POSITIVE
        webView?.handleFileChooserResult(selected, cameraImageUri, result.data, result.resultCode)
    }

    /**
     * Handles the delivery QR activity's result. The branches are checked in order, and each one
     * that matches returns, except the cancel branch. For example, ISP true with an ispurl only
     * opens that URL after 350 ms. Null result data does nothing.
     */
    private val deliveryQrLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result?.data ?: return@registerForActivityResult
        val ispYn = data.getStringExtra("ISP_YN")
        val isp = data.getBooleanExtra("ISP", false)
        val ispUrl = data.getStringExtra("ispurl")
        val isCancel = data.getBooleanExtra("iscancel", false)
        val isCart = data.getBooleanExtra("iscart", false)
        val isInfo = data.getBooleanExtra("isinfo", false)
        // These locals shadow the fragment's areaCode, storeCode and jobCode fields, so every URL
        // below uses the values returned by the activity.
        val areaCode = data.getStringExtra("area_code")
        val storeCode = data.getStringExtra("store_code")
        val isBack = data.getBooleanExtra("isBack", false)
        val jobCode = data.getStringExtra("job_code")

        // The handler is held weakly, so it is rebuilt on the main looper if it was cleared before
        // the delayed post.
        if (isp && ispUrl != null && ispUrl.isNotEmpty()) {
            if (uiHandler?.get() == null) {
                uiHandler = WeakReference(Handler(Looper.getMainLooper()))
            }
            uiHandler?.get()?.postDelayed({ openWebPage(ispUrl) }, 350L)
            return@registerForActivityResult
        }

        // Refreshes the cart on cancel unless ISP_YN is "Y". There is no return here, so the cart,
        // back and info branches are still checked.
        if (isCancel && "Y" != ispYn) {
            runJavascript("refreshCart()")
        }

        if (isCart) {
            // Example: storeCode "1", areaCode "2", jobCode "S" gives base +
            // "/quick_v2/quickMain.do?mainF=cart&storeCode=1&areaCode=2&job_code=S". A null value
            // is concatenated as the text "null".
            loadUrl(ServerUrls.getWebBaseUrl() + "/quick_v2/quickMain.do?mainF=cart&storeCode=" +
                storeCode + "&areaCode=" + areaCode + "&job_code=" + jobCode)
            return@registerForActivityResult
        }

        if (isBack) {
            return@registerForActivityResult
        }

        if (isInfo && ispUrl != null && ispUrl.isNotEmpty()) {
            loadUrl(ispUrl)
            return@registerForActivityResult
        }

        // Order details are read only when no earlier branch returned.
        val skuCode = data.getStringExtra("skuCode")
        val orderPrdQty = data.getStringExtra("orderPrdQty")
        val backUrlType = data.getStringExtra("backUrlType")
        val itemCate = data.getStringExtra("itemCate")
        val price = data.getStringExtra("price")
        val isMember = data.getBooleanExtra("ismemeber", false)

        val baseUrl = ServerUrls.getWebBaseUrl()
        // A member flow for a logged-out user goes to login with an addOrder retUrl. The inner
        // parameters are joined with '^' instead of '&', because an '&' would end retUrl and
        // become a parameter of the login page itself.
        val url = if (!LinkHelper.isLoggedIn(baseContext) && isMember) {
            // Example: storeCode "1" gives
            // ".../login/login.do?httpsYn=N&store_code=1&retUrl=/quick_v2/addOrder.do?store_code=1^area_code=...".
            baseUrl + "/login/login.do?httpsYn=N&store_code=" + storeCode +
                "&retUrl=/quick_v2/addOrder.do?store_code=" + storeCode +
                "^area_code=" + areaCode + "^skuCode=" + skuCode +
                "^orderPrdQty=" + orderPrdQty + "^check=true^backUrlType=" + backUrlType +
                "^itemCate=" + itemCate + "^mainF=order^price=" + price +
                "^job_code=" + jobCode
        } else {
            // A logged-in user, or any non-member flow, goes straight to addOrder with normal '&'
            // parameters.
            baseUrl + "/quick_v2/addOrder.do?store_code=" + storeCode +
                "&area_code=" + areaCode + "&skuCode=" + skuCode +
                "&orderPrdQty=" + orderPrdQty + "&check=true&backUrlType=" +
                backUrlType + "&itemCate=" + itemCate + "&httpsYn=N&mainF=order&job_code=" + jobCode
        }
        loadUrl(url)
    }

    /**
     * Acts only on an OK result with data. The "link" extra is read inside the posted lambda, 350
     * ms later, and opened with openWebPage.
     */
    private val qtlBarcodeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == DialogInterface.BUTTON_POSITIVE && result.data != null) {
            if (uiHandler?.get() == null) {
                uiHandler = WeakReference(Handler(Looper.getMainLooper()))
            }
            uiHandler?.get()?.postDelayed({ openWebPage(result.data?.getStringExtra("link")) }, 350L)
        }
    }

    /**
     * All extras are read inside the 350 ms post. An ISP URL takes priority over the scan result.
     * If both are missing or empty, nothing is opened.
     */
    private val giftIconQrLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result?.data ?: return@registerForActivityResult
        if (uiHandler?.get() == null) {
            uiHandler = WeakReference(Handler(Looper.getMainLooper()))
        }
        uiHandler?.get()?.postDelayed({
            val ispUrl = data.getStringExtra("ispurl")
            if (data.getBooleanExtra("ISP", false) && ispUrl != null && ispUrl.isNotEmpty()) {
                openWebPage(ispUrl)
                return@postDelayed
            }
            val scanResult = data.getStringExtra("extra_scan_result")
            if (scanResult != null && scanResult.isNotEmpty()) {
                openWebPage(scanResult)
            }
        }, 350L)
    }

    /**
     * -1 here is Activity.RESULT_OK. The projection order fixes the column indexes: 0 is the
     * display name and 1 is the number read below.
     */
    val contactPickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result?.data?.data?.takeIf { -1 == result.resultCode }
        if (uri != null) {
            val contentResolver = baseContext.contentResolver
            val projection = arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER)
            val cursor: Cursor? = contentResolver.query(uri, projection, null, null, null)
            cursor?.moveToFirst()
            val name = cursor?.getString(0)
            val number = cursor?.getString(1)
            notifyContact(name, number)
            cursor?.close()
        }
    }

    /**
     * Passes the picked contact to the page. Both values go through escapeJs so quotes,
     * backslashes or line breaks cannot end the single-quoted literals. Subclasses may override
     * this.
     */
    protected open fun notifyContact(name: String?, number: String?) {
        runJavascript("emart.app.notifyGetHpContact('${escapeJs(name)}','${escapeJs(number)}')")
    }

    // Escapes a value for use inside a single-quoted JavaScript string
    private fun escapeJs(value: String?): String? =
        value?.replace("\\", "\\\\")?.replace("'", "\\'")?.replace("\n", "\\n")?.replace("\r", "\\r")

    /**
     * Open so subclasses can change how pages are loaded; by default it delegates to the web view.
     */
    protected open fun loadUrl(url: String) {
        webView?.loadPage(url)
    }

    /**
     * Always runs the given script on the page first. A dialog follows only when geoAlert is "Y";
     * otherwise the page may reload at once. A script other than the three handled below gets
     * neither a dialog nor a reload.
     */
    fun handleScriptAlert(script: String, message: String) {
        webView?.runJavascript(script)

        if ("Y" != geoAlert) {
            reloadPageOnDismiss()
            return
        }

        // Used for close and dismiss buttons; closing the dialog is what triggers the optional
        // page reload.
        val clickListener = DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            reloadPageOnDismiss()
        }

        // Each script string matches one caller: (0,0,4) comes from requestLocation when GPS is
        // off, (0,0,2) when location permission is missing, and (0,0,3) from getLocationFor when
        // no fix was found.
        when (script) {
            "emart.app.myGeolocation(0,0,4)" -> {
                val okText = getString(R.string.location_settings)
                DialogHelper.showFullDialog(baseContext, null, message, okText,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        // On return from system location settings, locationSettingsLauncher runs
                        // requestLocation again.
                        locationSettingsLauncher.launch(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
                    }, getString(R.string.close), clickListener)
            }
            "emart.app.myGeolocation(0,0,2)" -> {
                val cancelText = getString(R.string.go_to_settings)
                // The positive label is empty and only closes the dialog. The settings action sits
                // in the second button slot, labelled go_to_settings, and opens this app's details
                // page.
                DialogHelper.showFullDialog(baseContext, null, message, "", clickListener,
                    cancelText, DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.setData(AppHelper.getPackageUri(baseContext))
                        locationSettingsLauncher.launch(intent)
                    })
            }
            "emart.app.myGeolocation(0,0,3)" -> {
                DialogHelper.showTitledMessage(baseContext, null, message, clickListener)
            }
        }
    }

    /**
     * Reloads only when geoReload equals "true" in any letter case; null or any other value means
     * no reload. The reload is posted to the web view so it runs after the dialog callback
     * returns.
     */
    private fun reloadPageOnDismiss() {
        if ("true".equals(geoReload, ignoreCase = true)) {
            webView?.post { webView?.reloadPage() }
        }
    }

    /**
     * Refuses only when both coarse and fine permission are missing; either one is enough to go
     * on. The GPS provider itself must be on, so a device with only network location enabled still
     * gets the GPS dialog.
     */
    open fun requestLocation() {
        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(baseContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            handleScriptAlert("emart.app.myGeolocation(0,0,2)", getString(R.string.location_permission_required))
            return
        }
        val locationManager = baseContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            handleScriptAlert("emart.app.myGeolocation(0,0,4)", getString(R.string.gps_disabled))
            return
        }
        requestLastLocation()
    }

    /**
     * Tries the cached fix first. Only when that is null does it start a fresh request in
     * lifecycleScope. If the fresh request also yields null, the page gets no call.
     */
    private fun requestLastLocation() {
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(baseContext)
        fusedLocationProviderClient.lastLocation.addOnSuccessListener { location: Location? ->
            if (location != null) {
                onLocation(location)
            } else {
                lifecycleScope.launch {
                    val currentLocation = requestCurrentLocation(baseContext, fusedLocationProviderClient)
                    if (currentLocation != null) {
                        onLocation(currentLocation)
                    }
                }
            }
        }
    }

    /**
     * Example: latitude 37.5 and longitude 127.0 give "myGeolocation(37.5,127.0,0)". The trailing
     * 0 sets this apart from the 2, 3 and 4 codes that handleScriptAlert uses.
     */
    private fun onLocation(location: Location) {
        webView?.runJavascript("emart.app.myGeolocation(" + location.latitude + "," + location.longitude + ",0)")
    }

    /**
     * Suspends until the Play services Task completes. Success resumes with its result, and
     * failure rethrows the exception at the suspend point. Cancelling the coroutine does not
     * cancel the task.
     */
    suspend fun <R> awaitTask(task: Task<R>): R = suspendCancellableCoroutine { continuation ->
        task.addOnSuccessListener { result -> continuation.resume(result) }
        task.addOnFailureListener { e -> continuation.resumeWithException(e) }
    }

    /**
     * Checks location settings first; any exception there returns null without prompting the user.
     * It then waits at most 5 s for one update. A timeout returns null, and invokeOnCancellation
     * removes the update listener.
     */
    suspend fun requestCurrentLocation(context: Context, client: FusedLocationProviderClient): Location? {
        // 100 is the value of Priority.PRIORITY_HIGH_ACCURACY. The interval is 2 s, and the 5 s
        // duration matches the 5 s timeout below.
        val locationRequest = LocationRequest.Builder(100, 2000L)
            .setMinUpdateIntervalMillis(3000L)
            .setMaxUpdateDelayMillis(5000L)
            .setGranularity(0)
            .setWaitForAccurateLocation(true)
            .setDurationMillis(5000L)
            .build()
        val settingsClient = LocationServices.getSettingsClient(context)
        try {
            awaitTask<LocationSettingsResponse>(settingsClient.checkLocationSettings(
                LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build()))
        } catch (e: Exception) {
            // Location settings are not satisfied
            return null
        }
        return withTimeoutOrNull(5000L) {
            suspendCancellableCoroutine<Location?> { continuation ->
                val locationCallback = object : LocationCallback() {
                    // Stops updates after the first result. lastLocation may be null, and null is
                    // then what the caller gets.
                    override fun onLocationResult(locationResult: LocationResult) {
                        client.removeLocationUpdates(this)
                        if (continuation.isActive) {
                            continuation.resume(locationResult.lastLocation)
                        }
                    }
                }
                client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                continuation.invokeOnCancellation { client.removeLocationUpdates(locationCallback) }
            }
        }
    }

    /**
     * The default argument reads the stored IS_WIDGET value, so a call with no argument keeps it.
     * The value is written back before the login check, so it persists even when login is missing.
     */
    fun launchPay(isWidget: Boolean = AccountManager.getInstance(baseContext).getBoolean("IS_WIDGET", false)) {
        AccountManager.getInstance(baseContext).putBoolean("IS_WIDGET", isWidget)
        if (!LinkHelper.isLoggedIn(baseContext)) {
            val msg = getString(R.string.login_required)
            DialogHelper.showMessageWithAction(baseContext, msg,
                DialogInterface.OnClickListener { dialog, which ->
                    openWebPage(ServerUrls.getUrl("open_emart_pay"))
                })
            return
        }

        // The spinner shown here is hidden in each failure callback. On success,
        // requestPayTokenInternal's callbacks hide it instead.
        showLoading()
        val payService = PayServiceApi(baseContext)
        payService.fetchPayServiceType(object : PayServiceApi.PayServiceTypeListener {
            override fun onSuccess(pgCodeType: PgType) {
                // First pass: no prerequisite data, not a retry, and no biometric use yet.
                requestPayToken(null, pgCodeType, false, false)
            }

            override fun onFailure(message: String?) {
                hideLoading()
                Toast.makeText(baseContext, R.string.pay_request_failed, 0).show()
            }

            override fun onUnauthorized() {
                hideLoading()
                val msg = getString(R.string.login_required)
                DialogHelper.showMessageWithAction(baseContext, msg,
                    DialogInterface.OnClickListener { dialog, which ->
                        openWebPage(ServerUrls.getUrl("open_emart_pay"))
                    })
            }
        })
    }

    /** Opens the given pay service at once (the page chose it): its pay token, then the pay screen as launchPay does. */
    fun launchPayType(pgType: PgType) {
        showLoading()
        requestPayToken(null, pgType, false, false)
    }

    /** The page's data for open_web_pay, kept until launchWebPay. */
    private var webPayData: String? = null

    fun setWebPayData(data: String?) {
        webPayData = data
    }

    /** Opens the pay entry for the page's open_web_pay command. */
    fun launchWebPay() {
        Logger.d("launchWebPay data: $webPayData")
        launchPay(false)
    }

    /** After a login or logout, the main screen's home page is reloaded so it shows the new state. */
    fun reloadData() {
        // baseContext is cast to MainActivity, which requires this fragment to be hosted there.
        // The isActivityAlive check comes first.
        if (isActivityAlive(baseContext)) {
            (baseContext as MainActivity).refreshHomeWebViewDelayed()
        }
    }

    /**
     * Gets a token for the ManageCard screen. It then opens the card-management fragment or, if
     * the token carries a PG error, an error dialog.
     */
    fun requestManageCard(pgType: PgType) {
        showLoading()
        requestManageCardToken(pgType, PayTokenListener { response ->
            handleManageCardToken(pgType, response)
        })
    }

    /**
     * The bundle carries the token response as JSON and the PG type as an ordinal.
     * PayManageCardFragment must decode them with the same keys and the same enum order.
     */
    private fun handleManageCardToken(pgType: PgType, tokenResponse: PayTokenResponse) {
        val pgError = tokenResponse.pgError
        val pgErrorMessage = tokenResponse.pgErrorMessage
        val bundle = Bundle()
        bundle.putString("extra_emart_pay_token_response", Gson().toJson(tokenResponse))
        // Ordinals are stored, so changing the order of PgType or its web-URL enum changes what a
        // stored int means.
        bundle.putInt("extra_emart_pay_pg_type", pgType.ordinal)
        if (pgError != null) {
            // With a PG error, the dialog's ManageCardUrlCallback chooses the start URL (initial
            // or retry) before it opens the fragment.
            val dialog = pgError.buildErrorDialog(baseContext, pgErrorMessage, false, ManageCardUrlCallback(bundle, pgType, this))
            dialog?.show()
            return
        }
        bundle.putInt("extra_emart_pay_initial_web_url", pgType.initialWebUrl().ordinal)
        replaceFragment(PayManageCardFragment(), bundle)
    }

    /**
     * On the first SmilePay pass the fragment is not opened. Instead a new token is requested with
     * the old reqId and the FIDO access token, marked isRetry=true. The second pass through
     * handlePayTokenResponse then reaches launchPayFragment with isRetry true, which opens
     * PayFragment, so at most one extra request is made.
     */
    private fun launchPayFragment(bundle: Bundle, useBioAuth: Boolean, pgType: PgType, isRetry: Boolean) {
        if (pgType == PgType.SmilePay && !isRetry) {
            val tokenResponse: PayTokenResponse? = Gson().fromJson(
                bundle.getString("extra_emart_pay_token_response"), PayTokenResponse::class.java)
            val fidoData: FidoResponse? = Gson().fromJson(
                bundle.getString("extra_emart_pay_fido_data"), FidoResponse::class.java)
            // A missing token response gives an empty reqId, and missing FIDO data gives a null
            // token.
            val reqId = if (tokenResponse != null) tokenResponse.reqId else ""
            val fidoToken = if (fidoData != null) fidoData.accessToken else null
            requestPayToken(PreRequisiteData(reqId, fidoToken), pgType, true, useBioAuth)
            return
        }
        // Every other PG type, and a SmilePay retry, opens the pay screen with the biometric flag
        // stored in the bundle.
        bundle.putBoolean("extra_emart_pay_use_bio_auth", useBioAuth)
        addFragment(PayFragment(), bundle)
    }

    /**
     * Requests a payment-screen token and feeds it, with the same flags, into
     * handlePayTokenResponse.
     */
    private fun requestPayToken(requestData: PreRequisiteData?, pgType: PgType, isRetry: Boolean, useBioAuth: Boolean) {
        requestPaymentToken(requestData, pgType, PayTokenListener { response ->
            handlePayTokenResponse(pgType, useBioAuth, isRetry, response)
        })
    }

    /**
     * The check order decides the screen. A first run (the flag defaults to true when unset) opens
     * PayFragment at once, with no error or FIDO checks. PgType.None opens the service chooser. A
     * PG error shows its dialog. A FIDO token failure shows a dialog, then opens. A SmilePay retry
     * opens directly. Otherwise FIDO authentication runs first.
     */
    private fun handlePayTokenResponse(pgType: PgType, useBioAuth: Boolean, isRetry: Boolean, tokenResponse: PayTokenResponse) {
        val isFirstExec = AccountManager.getInstance(baseContext).getBoolean("pk_is_emart_pay_first_exec_v1", true)
        val pgError = tokenResponse.pgError
        val pgErrorMessage = tokenResponse.pgErrorMessage
        val bundle = Bundle()
        bundle.putString("extra_emart_pay_token_response", Gson().toJson(tokenResponse))
        bundle.putInt("extra_emart_pay_pg_type", pgType.ordinal)
        if (isFirstExec) {
            addFragment(PayFragment(), bundle)
            return
        }
        if (pgType == PgType.None) {
            val serviceTypeFragment = PayServiceTypeFragment()
            // Choosing a service calls launchPay again with its default argument, so the stored
            // IS_WIDGET value is kept.
            serviceTypeFragment.callback = PayServiceCallback { launchPay() }
            showFragment(serviceTypeFragment)
            return
        }
        if (pgError != null) {
            val dialog = pgError.buildErrorDialog(baseContext, pgErrorMessage, useBioAuth, EmartPayUrlCallback(bundle, pgType, this, useBioAuth, isRetry))
            dialog?.show()
            return
        }
        // The pay screen still opens after this dialog, keeping the current useBioAuth and retry
        // flags.
        if (tokenResponse.isFidoTokenFail()) {
            FidoDialogHelper.showTokenFailDialog(baseContext, DialogInterface.OnClickListener { dialog, which ->
                bundle.putInt("extra_emart_pay_initial_web_url", pgType.defaultWebUrl().ordinal)
                launchPayFragment(bundle, useBioAuth, pgType, isRetry)
            })
            return
        }
        bundle.putInt("extra_emart_pay_initial_web_url", pgType.defaultWebUrl().ordinal)
        if (pgType == PgType.SmilePay && isRetry) {
            launchPayFragment(bundle, useBioAuth, pgType, true)
            return
        }
        // fidoData is non-null only when onAuthenticated returns a response. Cancel, lock, error
        // and terms outcomes pass null, so the pay screen opens without biometric use.
        requestFidoAuth("EPAY", tokenResponse.reqId, true) { _, fidoData ->
            if (fidoData == null) {
                launchPayFragment(bundle, false, pgType, isRetry)
            } else {
                bundle.putString("extra_emart_pay_fido_data", Gson().toJson(fidoData))
                launchPayFragment(bundle, true, pgType, isRetry)
            }
        }
    }

    private fun requestManageCardToken(pgType: PgType, callback: PayTokenListener) {
        requestPayTokenInternal(null, pgType, PaymentScreen.ManageCard, callback)
    }

    private fun requestPaymentToken(requestData: PreRequisiteData?, pgType: PgType, callback: PayTokenListener) {
        requestPayTokenInternal(requestData, pgType, PaymentScreen.Payment, callback)
    }

    /**
     * Shared by the payment and card-management token calls. Each outcome hides the spinner. A
     * response without CINO opens the card-registration dialog instead and never calls the
     * listener. The Payment screen uses the prerequisite variant, which may get null requestData.
     */
    private fun requestPayTokenInternal(requestData: PreRequisiteData?, pgType: PgType, screen: PaymentScreen, callback: PayTokenListener) {
        val tokenCallback = object : PayApi.PayTokenCallback {
            override fun onFail(message: String?) {
                hideLoading()
                Toast.makeText(baseContext, R.string.pay_request_failed, 0).show()
                Logger.d("requestEmartPayToken api call fail: $message")
            }

            override fun onSuccess(tokenResponse: PayTokenResponse) {
                hideLoading()
                if (tokenResponse.hasNoCINO()) {
                    DialogHelper.showFullDialog(baseContext, null, getString(R.string.pay_card_not_registered),
                        getString(R.string.register_card),
                        DialogInterface.OnClickListener { dialog, which ->
                            openWebPage(ServerUrls.getCardRegisterUrl())
                        }, getString(R.string.cancel), null)
                    return
                }
                callback.onPayTokenResponse(tokenResponse)
            }

            override fun onLoginError() {
                hideLoading()
                DialogHelper.showMessageWithAction(baseContext, getString(R.string.login_required),
                    DialogInterface.OnClickListener { dialog, which ->
                        openWebPage(ServerUrls.getUrl("open_emart_pay"))
                    })
            }
        }
        if (screen == PaymentScreen.Payment) {
            PayApi(baseContext).requestPayTokenWithPreReq(requestData, pgType, tokenCallback)
            return
        }
        PayApi(baseContext).requestPayToken(pgType, tokenCallback)
    }

    /**
     * The device UUID defaults to "" when none is stored and is passed to FidoRegisterCallback as
     * userName. requestAuth reports to that callback, which may go on to terms checks and
     * biometric authentication before calling back.
     */
    fun requestFidoAuth(service: String, reqId: String, requireAuth: Boolean, callback: (FidoResult, FidoResponse?) -> Unit) {
        val preferences = AccountManager.getInstance(baseContext)
        val deviceUuid = preferences.getStringOr("DEVICE_UUID", "") ?: ""
        FidoAuthService(baseContext).requestAuth(FidoAuthRequest(deviceUuid, service),
            FidoRegisterCallback(requireAuth, callback, reqId, this, deviceUuid, service, preferences))
    }

    /**
     * Below API 28, an in-app FidoAuthFragment is shown and later popped. On 28 and above,
     * fidoFragment is null and every ?. call on it does nothing. Error dialogs receive the same
     * fragment reference.
     */
    fun registerFido(service: String) {
        val fidoFragment: FidoAuthFragment?
        if (Build.VERSION.SDK_INT < 28) {
            fidoFragment = FidoAuthFragment()
            showFragment(fidoFragment)
        } else {
            fidoFragment = null
        }
        val deviceUuid = AccountManager.getInstance(baseContext).getStringOr("DEVICE_UUID", "") ?: ""
        FidoManager(baseContext, deviceUuid, service).register(object : FidoAuthResultListener() {
            override fun onRegistered() {
                fidoFragment?.popFragment()
                // Clearing this flag lets a later failed biometric check send one change notice
                // again; see onBioAuthFailed.
                AccountManager.getInstance(baseContext).putBoolean("pk_already_sent_device_bio_info_changed", false)
                AccountManager.getInstance(baseContext).putBoolean("pk_fido_fingerprint_registered", true)
            }

            override fun onFailure(message: String?) {
                FidoDialogHelper.showErrorDialog(baseContext, fidoFragment)
            }

            override fun onServerError(code: Int, message: String) {
                FidoDialogHelper.showErrorDialog(baseContext, fidoFragment)
            }

            override fun onFidoError(code: Int, message: String) {
                FidoDialogHelper.showErrorDialog(baseContext, fidoFragment)
            }
        })
    }

    /**
     * Only a successful deregistration shows a toast and clears the registered flag.
     * onDeregistered(false) does nothing.
     */
    fun deregisterFido(service: String) {
        val deviceUuid = AccountManager.getInstance(baseContext).getStringOr("DEVICE_UUID", "") ?: ""
        FidoManager(baseContext, deviceUuid, service).deregister(object : FidoAuthResultListener() {
            override fun onDeregistered(isSuccess: Boolean) {
                if (isSuccess) {
                    Toast.makeText(baseContext, R.string.fido_deregistered, 0).show()
                    AccountManager.getInstance(baseContext).putBoolean("pk_fido_fingerprint_registered", false)
                }
            }

            override fun onFailure(message: String?) {
                FidoDialogHelper.showErrorDialog(baseContext, null)
            }

            override fun onServerError(code: Int, message: String) {
                FidoDialogHelper.showErrorDialog(baseContext, null)
            }

            override fun onFidoError(code: Int, message: String) {
                FidoDialogHelper.showErrorDialog(baseContext, null)
            }
        })
    }

    /**
     * Returns at once when the fragment has no context. The spinner is posted with a 300 ms delay
     * and the flag is reset right after. The runnable reads the flag only when it runs, so a
     * download that finishes sooner never shows a spinner.
     */
    fun downloadRingtone(ringtoneDownloadUrl: String) {
        val applicationContext = context?.applicationContext ?: return
        if (uiHandler?.get() == null) {
            uiHandler = WeakReference(Handler(Looper.getMainLooper()))
        }
        uiHandler?.get()?.postDelayed({
            if (isActivityAlive(baseContext) && !ringtoneDownloaded) {
                showLoading()
            }
        }, 300L)
        ringtoneDownloaded = false
        // The worker is observed with viewLifecycleOwner. Its completion hides the spinner and
        // reports success or failure only while the activity is alive.
        RingtoneDownloadWorker.startDownload(applicationContext, viewLifecycleOwner, ringtoneDownloadUrl) { isSuccess ->
            ringtoneDownloaded = true
            if (isActivityAlive(baseContext)) {
                hideLoading()
                DialogHelper.showMessage(baseContext,
                    if (isSuccess) R.string.ringtone_download_success else R.string.ringtone_download_failed)
            }
        }
    }

    /**
     * Does nothing when the activity is gone or finishing. Granted starts the action. A denial
     * with rationale shows the settings explanation, which also saves the request for replay. A
     * denial without rationale does nothing.
     */
    fun captureCamera(requestCode: Int, callbackName: String? = null, refuseType: String? = null) {
        val activity = activity
        if (activity == null || activity.isFinishing) {
            return
        }
        PermissionGate(activity, PermissionGroup.Camera).requestPermission(object : PermissionCallback {
            override fun onGranted() {
                Logger.info("카메라 권한 허용")
                dispatchPluginAction(requestCode, callbackName, refuseType)
            }

            override fun onDenied(shouldShowRationale: Boolean) {
                Logger.info("카메라 권한 거부 : $shouldShowRationale")
                if (shouldShowRationale) {
                    checkCameraPermission(requestCode, callbackName, refuseType)
                }
            }
        })
    }

    /**
     * Maps request codes to scanners and capture screens. Any code not listed, such as the 4544
     * that captureImage saves, does nothing here, including when appSettingsLauncher replays it.
     */
    fun dispatchPluginAction(requestCode: Int, callbackName: String? = null, refuseType: String? = null) {
        when (requestCode) {
            1200 -> openCameraForUpload()
            1201 -> openBarcodeScan()
            1202 -> openQrCodeScan()
            1203 -> openDeliveryQrCapture()
            1205 -> openGiftIconQrCapture()
            1206 -> openQtlBarcodeCapture()
            1207 -> openBarcodeScanAlt()
            1208 -> openQrScan()
            1210 -> openBarcodeReaderWithCallback(callbackName)
            1211 -> openBarcodeReader()
            1212 -> openEvQrReader(callbackName, refuseType)
        }
    }

    /**
     * Locale.KOREA fixes the timestamp format whatever the device locale. The file lives in app
     * external files, and its uri is shared with read permission.
     */
    private fun openCameraForUpload() {
        val fileName = "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(Date()) + ".jpg"
        val file = File(AppHelper.getExternalFilesPath(baseContext), fileName)
        imageFile = file
        val outputUri = AppHelper.getFileUri(baseContext, file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra("return-data", false)
        // The camera writes the full image into this file. handleCapturedImage later checks that
        // the file exists before uploading it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        cameraLauncher.launch(intent)
    }

    /**
     * Calls the page function named by callbackName with '00' and the escaped value on a scan, or
     * '01' and '' on cancel. callbackName is inserted as given.
     */
    private fun openBarcodeReaderWithCallback(callbackName: String?) {
        val args = Bundle()
        args.putInt("barcode_type", 1)
        val fragment = BarcodeReaderFragment()
        fragment.setBarcodeListener(object : BarcodeReaderFragment.BarcodeReaderListener {
            override fun onScanCancelled() {
                webView?.runJavascript("$callbackName('01', '')")
            }

            override fun onScanResult(barcodeValue: String?, storeType: String?) {
                webView?.runJavascript("$callbackName('00', '${escapeJs(barcodeValue)}')")
            }
        })
        addFragment(fragment, args)
    }

    /**
     * Barcode type 2 opens the barcode URL built from the value and store type. Cancelling does
     * nothing.
     */
    private fun openBarcodeReader() {
        val args = Bundle()
        args.putInt("barcode_type", 2)
        val fragment = BarcodeReaderFragment()
        fragment.setBarcodeListener(object : BarcodeReaderFragment.BarcodeReaderListener {
            override fun onScanCancelled() {
            }

            override fun onScanResult(barcodeValue: String?, storeType: String?) {
                openWebPage(ServerUrls.getBarcodeUrl(barcodeValue, storeType))
            }
        })
        addFragment(fragment, args)
    }

    /**
     * The page callback gets refuseType first, then '02' and '' on cancel, or the escaped scan
     * type and code on success.
     */
    private fun openEvQrReader(callbackName: String?, refuseType: String?) {
        val fragment = EvQRReaderFragment()
        fragment.setResultListener(object : EvQRReaderFragment.QrReaderListener {
            override fun onScanCancelled() {
                webView?.runJavascriptWithCallback("$callbackName('$refuseType', '02', '')", null)
            }

            override fun onScanResult(scanType: String, qrCode: String) {
                webView?.runJavascriptWithCallback(
                    "$callbackName('$refuseType', '${escapeJs(scanType)}', '${escapeJs(qrCode)}')", null)
            }
        })
        showFragment(fragment)
    }

    /**
     * This and the next three scanners differ only in the qrcode_type and barcode_type ints given
     * to RNBarcodeCaptureFragment. Subclasses may override each one.
     */
    protected open fun openBarcodeScan() {
        val args = Bundle()
        args.putInt("qrcode_type", 1)
        args.putInt("barcode_type", 0)
        addFragment(RNBarcodeCaptureFragment(), args)
    }

    protected open fun openBarcodeScanAlt() {
        val args = Bundle()
        args.putInt("qrcode_type", 4)
        args.putInt("barcode_type", 4)
        addFragment(RNBarcodeCaptureFragment(), args)
    }

    protected open fun openQrCodeScan() {
        val args = Bundle()
        args.putInt("qrcode_type", 3)
        args.putInt("barcode_type", 1)
        addFragment(RNBarcodeCaptureFragment(), args)
    }

    protected open fun openQrScan() {
        val args = Bundle()
        args.putInt("qrcode_type", 2)
        args.putInt("barcode_type", 1)
        addFragment(RNBarcodeCaptureFragment(), args)
    }

    /**
     * A null jobCode is sent as "S". The activity starts only while the host is alive, and its
     * result goes to deliveryQrLauncher.
     */
    protected open fun openDeliveryQrCapture() {
        val intent = Intent(baseContext, DeliveryQRCaptureActivity::class.java)
        intent.putExtra("store_code", storeCode)
        intent.putExtra("jobDiv", jobDiv)
        intent.putExtra("area_code", areaCode)
        intent.putExtra("job_code", if (jobCode == null) "S" else jobCode)
        if (isActivityAlive(baseContext)) {
            deliveryQrLauncher.launch(intent)
        }
    }

    /**
     * Same jobCode default as the delivery capture; the result goes to giftIconQrLauncher.
     */
    protected open fun openGiftIconQrCapture() {
        val intent = Intent(baseContext, GiftIconQRCaptureActivity::class.java)
        intent.putExtra("job_code", if (jobCode == null) "S" else jobCode)
        if (isActivityAlive(baseContext)) {
            giftIconQrLauncher.launch(intent)
        }
    }

    /**
     * Sends storeCode under the QTL key; an OK result's link is opened by qtlBarcodeLauncher.
     */
    protected open fun openQtlBarcodeCapture() {
        val intent = Intent(baseContext, RNQTLBarcodeCaptureActivity::class.java)
        intent.putExtra("qrcode_qtl_store", storeCode)
        if (isActivityAlive(baseContext)) {
            qtlBarcodeLauncher.launch(intent)
        }
    }

    /**
     * Sets imageFile and cameraImageUri before either branch, so a camera shot lands at a known
     * uri. Both the gallery pick and the camera go to imagePickLauncher, which reports to the web
     * view's file chooser.
     */
    fun captureImage(useGallery: Boolean) {
        val file = File(AppHelper.getExternalFilesPath(baseContext),
            "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA).format(Date()) + ".jpg")
        imageFile = file
        cameraImageUri = AppHelper.getFileUri(baseContext, file)

        if (useGallery) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.setType("vnd.android.cursor.dir/image")
            imagePickLauncher.launch(intent)
        } else {
            val activity = activity
            if (activity != null && !activity.isFinishing) {
                PermissionGate(activity, PermissionGroup.Camera).requestPermission(object : PermissionCallback {
                    override fun onGranted() {
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                        imagePickLauncher.launch(intent)
                    }

                    // A denial always reports false to the chooser, so the page's file input is
                    // closed. With rationale, code 4544 is also saved for the settings dialog.
                    override fun onDenied(shouldShowRationale: Boolean) {
                        if (shouldShowRationale) {
                            checkCameraPermission(4544, null, refuseType)
                        }
                        webView?.handleFileChooserResult(false, cameraImageUri, null, 0)
                    }
                })
            }
        }
    }

    /**
     * Uploads the camera file only if it exists. A missing or null file cancels the chooser
     * through showLoadError.
     */
    protected open fun handleCapturedImage() {
        val file = imageFile
        if (file != null && file.exists()) {
            uploadFile(imageFile)
            return
        }
        showLoadError()
    }

    protected open fun handlePickedUri(uri: Uri) {
        try {
            val path = uri.path
            if (path != null && uri.toString().startsWith("file://")) {
                uploadFile(File(path))
                return
            }
            val filePath = AppHelper.getPathFromUri(baseContext, uri)
            if (filePath == null) {
                webView?.cancelFileChooser()
                return
            }
            uploadFile(File(filePath))
        } catch (e: Exception) {
            AppHelper.logException(e)
            webView?.cancelFileChooser()
        }
    }

    /**
     * An existing but missing file cancels the chooser. A null file counts as length 0 and is
     * passed on. The limit is 10,000,000 bytes: for example, a 12,000,000-byte file shows the size
     * dialog, whose button cancels the chooser.
     */
    private fun uploadFile(file: File?) {
        if (file != null && !file.exists()) {
            webView?.cancelFileChooser()
            return
        }
        if ((file?.length() ?: 0L) > 10000000L) {
            DialogHelper.showTitledMessage(baseContext, null, getString(R.string.file_size_exceeded),
                DialogInterface.OnClickListener { dialog, which -> showLoadError() })
            return
        }
        // A success string goes to the page through notifyFileUploaded; a failure cancels the
        // chooser.
        FileDownloader().downloadFile(baseContext, file, uploadDir, object : FileDownloader.DownloadCallback {
            override fun onSuccess(result: String) {
                webView?.notifyFileUploaded(result)
            }

            override fun onFailure() {
                webView?.cancelFileChooser()
            }
        })
    }

    protected open fun showLoadError() {
        webView?.cancelFileChooser()
    }

    /**
     * Creates the handler before anything posts to it. The web view must exist before the bridge
     * is attached, because the bridge receives it. Saved state is restored last, so it overrides
     * the field defaults.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        uiHandler = WeakReference(Handler(Looper.getMainLooper()))
        webView = createWebView()
        containerView = createContainerView()
        webView?.setOnSchemeListener(WebViewBridge(baseContext, webView, this))

        if (savedInstanceState != null) {
            refuseCode = savedInstanceState.getInt("refuse_code")
            refuseCallbackName = savedInstanceState.getString("refuse_callback_name")
            refuseType = savedInstanceState.getString("refuse_type")
            storeCode = savedInstanceState.getString("store_code")
            jobDiv = savedInstanceState.getString("job_div")
            areaCode = savedInstanceState.getString("area_code")
            jobCode = savedInstanceState.getString("job_code")
            uploadDir = savedInstanceState.getString("upload_dir")
            geoReload = savedInstanceState.getString("geo_reload")
            geoAlert = savedInstanceState.getString("geo_alert")
            val capturedUri = savedInstanceState.getString("camera_image_uri")
            if (capturedUri != null) {
                cameraImageUri = Uri.parse(capturedUri)
            }
            val capturedFile = savedInstanceState.getString("image_file_path")
            if (capturedFile != null) {
                imageFile = File(capturedFile)
            }
        }
    }

    /**
     * Saves the request so appSettingsLauncher can replay it. Code 1212 gets its own message with
     * the settings action in the first button slot. Other codes put the settings action in the
     * second slot, labelled go_to_settings. Both dismiss after launching settings.
     */
    private fun checkCameraPermission(requestCode: Int, callbackName: String?, refuseType: String?) {
        this.refuseCode = requestCode
        this.refuseCallbackName = callbackName
        this.refuseType = refuseType
        if (requestCode == 1212) {
            val title = getString(R.string.ev_camera_permission_message)
            val content = ""
            val positiveText = ""
            DialogHelper.showFullDialog(baseContext, null, title, content,
                DialogInterface.OnClickListener { dialog, which ->
                    val settingsIntent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    settingsIntent.setData(AppHelper.getPackageUri(baseContext))
                    appSettingsLauncher.launch(settingsIntent)
                    dialog.dismiss()
                }, positiveText,
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
        } else {
            val message = getString(R.string.camera_permission_message)
            val content = ""
            val positiveText = getString(R.string.go_to_settings)
            DialogHelper.showFullDialog(baseContext, null, message, content,
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, positiveText,
                DialogInterface.OnClickListener { dialog, which ->
                    val settingsIntent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    settingsIntent.setData(AppHelper.getPackageUri(baseContext))
                    appSettingsLauncher.launch(settingsIntent)
                    dialog.dismiss()
                })
        }
    }

    /**
     * The page-finished state is read after destroyWebView. If the page had not finished, the
     * loading spinner is hidden so it does not outlive the view. A pending main tab script is then
     * sent to MainActivity.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        webView?.destroyWebView()
        Logger.info("getWebView.loadingFinished : " + webView?.isPageFinished())
        val view = webView
        if (view != null && !view.isPageFinished()) {
            hideLoading()
        }
        val mainTab = pendingMainTab
        if (mainTab != null) {
            (baseContext as MainActivity).sendScriptToWebView(mainTab)
        }
    }

    /**
     * Pauses the web view together with the fragment.
     */
    override fun onPause() {
        super.onPause()
        webView?.onPauseWebView()
    }

    /**
     * Resumes the web view, does the one-shot reload if requested, then slides the container back
     * from where onBeforeNavigate left it.
     */
    override fun onResume() {
        super.onResume()
        webView?.onResumeWebView()
        if (reloadOnResume) {
            reloadOnResume = false
            webView?.reloadPage()
        }
        animateContainerIn(baseContext)
    }

    /**
     * Slides back only when the host MainActivity reports that its content is shifted.
     */
    private fun animateContainerIn(context: Context) {
        val activity = context as MainActivity?
        if (activity != null && activity.isContentShifted()) {
            containerView?.animate()?.translationX(0.0f)?.start()
        }
    }

    /**
     * These keys must match the ones read in initViews. The uri and file are written only when
     * set, and initViews treats a missing key as not set.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("refuse_code", refuseCode)
        outState.putString("refuse_callback_name", refuseCallbackName)
        outState.putString("refuse_type", refuseType)
        outState.putString("store_code", storeCode)
        outState.putString("job_div", jobDiv)
        outState.putString("area_code", areaCode)
        outState.putString("job_code", jobCode)
        outState.putString("upload_dir", uploadDir)
        outState.putString("geo_reload", geoReload)
        outState.putString("geo_alert", geoAlert)
        val uri = cameraImageUri
        if (uri != null) {
            outState.putString("camera_image_uri", uri.toString())
        }
        val file = imageFile
        if (file != null) {
            outState.putString("image_file_path", file.path)
        }
    }

    /** The page can take the back key (MainActivity calls its appBackButton()) once it has loaded. */
    fun isBackScriptEnabled(): Boolean = webView?.isPageFinished() == true

    /**
     * Returns false when the web view used the back press to go back in its history. Returns true
     * when the caller should handle back itself.
     */
    fun handleBackPressed(): Boolean {
        val view = webView
        if (view != null && view.canNavigateBack()) {
            webView?.navigateBack()
            return false
        }
        return true
    }

    protected open fun runJavascript(script: String) {
        webView?.runJavascript(script)
    }

    /**
     * Slides the container 200 px left before navigation; animateContainerIn undoes this in
     * onResume.
     */
    override fun onBeforeNavigate() {
        containerView?.animate()?.translationX(-200f)?.start()
    }

    abstract fun createWebView(): BaseWebView
    abstract fun createContainerView(): View

    /**
     * Unlike requestCurrentLocation, there is no settings check and no timeout. It uses the cached
     * fix, or else waits for the first non-null update. A failure of the lastLocation task is
     * rethrown.
     */
    suspend fun fetchLocationSettings(context: Context, client: FusedLocationProviderClient): Location? {
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1L)
            .setMinUpdateIntervalMillis(1L)
            .setMaxUpdateDelayMillis(5000L)
            .setWaitForAccurateLocation(true)
            .build()

        // The live request runs only when the cached location is null.
        return client.lastLocation.asAwaitable() ?: client.requestLocation(request)
    }

    /**
     * Turns the lastLocation task into a suspend call through the two listener classes below. Each
     * checks isActive before resuming.
     */
    private suspend fun Task<Location?>.asAwaitable(): Location? = suspendCancellableCoroutine { continuation ->
        addOnSuccessListener(FunctionOnSuccessListener(ContinuationResumer(continuation)))
        addOnFailureListener(ResumeOnFailureListener(continuation))
    }

    // Waits for a single location update; resumes with null when updates cannot be requested.
    private suspend fun FusedLocationProviderClient.requestLocation(locationRequest: LocationRequest): Location? =
        suspendCancellableCoroutine { continuation ->
            val listener = OneShotLocationCallback(continuation, this)
            // If starting updates throws, for example without permission, the call resumes with
            // null. The cancel hook is added only when the request started.
            runCatching {
                requestLocationUpdates(locationRequest, listener, Looper.getMainLooper())
            }.onSuccess {
                continuation.invokeOnCancellation { removeLocationUpdates(listener) }
            }.onFailure {
                if (continuation.isActive) continuation.resume(null)
            }
        }

    /**
     * A null fix leads to the (0,0,3) dialog in handleScriptAlert; a fix is sent to the page.
     */
    suspend fun getLocationFor() {
        val client = LocationServices.getFusedLocationProviderClient(baseContext)
        val location = fetchLocationSettings(baseContext, client)
        if (location != null) {
            onLocation(location)
        } else {
            handleScriptAlert("emart.app.myGeolocation(0,0,3)", baseContext.getString(R.string.I0))
        }
    }

    /**
     * Receives the result of FidoAuthService.requestAuth. Outcomes before authentication starts
     * report ("N","N"). Once terms are agreed, most outcomes report ("Y","N"), and only a
     * successful authentication reports ("Y","Y") with the response.
     */
    class FidoRegisterCallback(
        private val fidoEnabled: Boolean,
        private val callback: (FidoResult, FidoResponse?) -> Unit,
        private val reqId: String,
        private val webViewFragment: WebViewFragment<*>,
        private val userName: String,
        private val serviceCode: String,
        private val accountManager: AccountManager,
    ) : FidoAuthService.FidoAuthCallback {
        override fun onSuccess() {
            callback(FidoResult("N", "N"), null)
        }

        override fun onTermsMissing(message: String?) {
            callback(FidoResult("N", "N"), null)
        }

        /**
         * Listens to FidoManager.authenticate. Each handler first pops the fragment that was shown
         * below API 28.
         */
        private class FidoAuthCallback(
            private val fragment: FidoAuthFragment?,
            private val callback: (FidoResult, FidoResponse?) -> Unit,
            private val outer: FidoRegisterCallback,
            private val accountManager: AccountManager,
            private val webViewFragment: WebViewFragment<*>,
            private val userName: String,
            private val serviceCode: String,
        ) : FidoAuthResultListener() {
            override fun onCancelled() {
                fragment?.popFragment()
                outer.showCancelDialog()
            }

            override fun onBioAuthLocked() {
                fragment?.popFragment()
                callback(FidoResult("Y", "N"), null)
            }

            override fun onBioAuthSucceeded() = onCancelled()

            /**
             * Encrypts the customer id with the configured key and secret and logs it as a
             * non-fatal error before reporting ("Y","N"). If encryption throws, only that
             * exception is logged.
             */
            fun onEcidError() {
                fragment?.popFragment()
                val ecid: String
                try {
                    ecid = AesIvEncryptor.encryptWithIv(
                        ServerConfig.apiKey,
                        ServerConfig.apiSecret,
                        AccountManager.getInstance(webViewFragment.baseContext).custId,
                    )
                } catch (e: Exception) {
                    AppHelper.logNonFatal(e)
                    return
                }
                AppHelper.logNonFatal(AuthErrorException("ecid: $ecid"))
                callback(FidoResult("Y", "N"), null)
            }

            /**
             * The preference defaults to true, so a change notice is sent only when the flag was
             * explicitly reset to false by registration. FidoChangedCallback sets it back to true,
             * so repeated failures send no further notice.
             */
            override fun onBioAuthFailed() {
                fragment?.popFragment()
                if (accountManager.getBooleanOr("pk_already_sent_device_bio_info_changed", true)) {
                    callback(FidoResult("Y", "N"), null)
                    return
                }
                val webView = webViewFragment
                FidoAuthService(webView.baseContext).requestChangedNotice(
                    FidoChangedRequest(userName),
                    FidoChangedCallback(accountManager, webViewFragment, serviceCode, callback),
                )
            }

            /**
             * The callback runs only when the user closes the error dialog.
             */
            override fun onServerError(code: Int, message: String) {
                fragment?.popFragment()
                AppDialogs.showErrorDialog(
                    webViewFragment.baseContext,
                    { _, _ ->
                        callback(FidoResult("Y", "N"), null)
                    },
                )
            }

            override fun onFidoError(code: Int, message: String) {
                fragment?.popFragment()
                outer.showCancelDialog()
            }

            override fun onFailure(message: String?) {
                fragment?.popFragment()
                AppDialogs.showErrorDialog(
                    webViewFragment.baseContext,
                    { _, _ ->
                        callback(FidoResult("Y", "N"), null)
                    },
                )
            }

            override fun onAuthenticated(response: FidoResponse?) {
                fragment?.popFragment()
                callback(FidoResult("Y", "Y"), response)
            }

            /**
             * Reports the result of the device-change notice. Success marks it as sent and shows
             * the service dialog; either outcome ends with ("Y","N").
             */
            private class FidoChangedCallback(
                private val accountManager: AccountManager,
                private val webViewFragment: WebViewFragment<*>,
                private val serviceCode: String,
                private val callback: (FidoResult, FidoResponse?) -> Unit,
            ) : FidoAuthService.FidoResultCallback {
                override fun onSuccess() {
                    accountManager.putBoolean("pk_already_sent_device_bio_info_changed", true)
                    AppDialogs.showServiceDialog(webViewFragment.baseContext, serviceCode) { _, _ ->
                        callback(FidoResult("Y", "N"), null)
                    }
                }

                override fun onFailure(message: String?) {
                    callback(FidoResult("Y", "N"), null)
                }
            }
        }

        /**
         * The "ECON" service code selects a different message. The callback runs when the dialog
         * is closed.
         */
        override fun onExpired(message: String?) {
            val messageRes = when {
                serviceCode == "ECON" -> R.string.P
                else -> R.string.Z0
            }
            DialogHelper.showMessageWithListener(
                webViewFragment.baseContext,
                messageRes,
            ) { _, _ ->
                callback(FidoResult("N", "N"), null)
            }
        }

        override fun onChangeRequired(message: String?) {
            AppDialogs.showServiceDialog(webViewFragment.baseContext, serviceCode) { _, _ ->
                callback(FidoResult("N", "N"), null)
            }
        }

        override fun onFailure(message: String?) {
            callback(FidoResult("N", "N"), null)
        }

        /**
         * Shared by cancelled and FIDO-error outcomes of authentication. It reports ("N","N") once
         * the dialog is closed.
         */
        fun showCancelDialog() {
            AppDialogs.showGenericDialog(webViewFragment.baseContext) { _, _ ->
                callback(FidoResult("N", "N"), null)
            }
        }

        /**
         * Skips authentication with ("Y","N") when it is not required or when reqId is empty; the
         * empty case is also logged. Below API 28 a FidoAuthFragment is shown before FidoManager
         * starts.
         */
        override fun onTermsAgreed() {
            if (fidoEnabled.not()) {
                callback(FidoResult("Y", "N"), null); return
            }
            if (reqId.isEmpty()) {
                AppHelper.logNonFatal(InvalidParameterException("'reqId' can not be null or empty!"))
                callback(FidoResult("Y", "N"), null); return
            }
            var fragment: FidoAuthFragment? = null
            if (Build.VERSION.SDK_INT < 28) {
                fragment = FidoAuthFragment()
                webViewFragment.showFragment(fragment)
            }
            FidoManager(webViewFragment.baseContext, userName, serviceCode).authenticate(
                reqId,
                FidoAuthCallback(
                    fragment,
                    callback,
                    this,
                    accountManager,
                    webViewFragment,
                    userName,
                    serviceCode,
                ),
            )
        }
    }

    /**
     * Result listener that reports only through the UI: it pops the pre-28 fragment and shows
     * dialogs or a toast. On registration it also sets the same two preference flags as
     * registerFido.
     */
    class FidoAuthListener(
        private val fragment: FidoAuthFragment?,
        private val webViewFragment: WebViewFragment<*>,
    ) : FidoAuthResultListener() {
        override fun onRegistered() {
            fragment?.popFragment()
            AccountManager.getInstance(webViewFragment.baseContext).putBoolean("pk_already_sent_device_bio_info_changed", false)
            AccountManager.getInstance(webViewFragment.baseContext).putBoolean("pk_fido_fingerprint_registered", true)
            webViewFragment.createWebView()?.webView?.reload()
            Toast.makeText(webViewFragment.baseContext, R.string.l, Toast.LENGTH_SHORT).show()
        }

        override fun onCancelled() {
            fragment?.popFragment()
            AppDialogs.showSettingsDialog(webViewFragment.baseContext)
        }

        override fun onNoContent() = Unit

        override fun onBioAuthLocked() {
            fragment?.popFragment()
        }

        override fun onBioAuthSucceeded() {
            fragment?.popFragment()
            AppDialogs.showNotice(webViewFragment.baseContext)
        }

        fun onEcidError() {
            fragment?.popFragment()
        }

        override fun onServerError(code: Int, message: String) {
            fragment?.popFragment()
            AppDialogs.showErrorDialog(webViewFragment.baseContext, null)
        }

        override fun onFidoError(code: Int, message: String) {
            fragment?.popFragment()
            AppDialogs.showErrorDialog(webViewFragment.baseContext, null)
        }

        override fun onFailure(message: String?) {
            fragment?.popFragment()
            AppDialogs.showErrorDialog(webViewFragment.baseContext, null)
        }
    }

    /**
     * Chooses the pay screen's start URL after a PG error dialog. intentLaunch is passed as
     * useBioAuth and important as isRetry. onFdsError forces isRetry to true, so a SmilePay token
     * is not requested again.
     */
    class EmartPayUrlCallback(
        private val bundle: Bundle,
        private val pgType: PgType,
        private val webViewFragment: WebViewFragment<*>,
        private val intentLaunch: Boolean,
        private val important: Boolean,
    ) : PayCardUrlListener {
        override fun onProceed() {
            bundle.putInt("extra_emart_pay_initial_web_url", pgType.defaultWebUrl().ordinal)
            webViewFragment.launchPayFragment(bundle, intentLaunch, pgType, important)
        }

        override fun onFdsError() {
            bundle.putInt("extra_emart_pay_initial_web_url", pgType.alternateWebUrl().ordinal)
            webViewFragment.launchPayFragment(bundle, intentLaunch, pgType, true)
        }

        override fun onDismiss() {
            // no-op
        }
    }

    /**
     * After a card-management PG error, opens PayManageCardFragment with the initial URL on
     * proceed, or the retry URL on an FDS error.
     */
    class ManageCardUrlCallback(
        private val bundle: Bundle,
        private val pgType: PgType,
        private val webViewFragment: WebViewFragment<*>,
    ) : PayCardUrlListener {
        override fun onProceed() {
            bundle.putInt("extra_emart_pay_initial_web_url", pgType.initialWebUrl().ordinal)
            webViewFragment.addFragment(PayManageCardFragment(), bundle)
        }

        override fun onFdsError() {
            bundle.putInt("extra_emart_pay_initial_web_url", pgType.retryWebUrl().ordinal)
            webViewFragment.addFragment(PayManageCardFragment(), bundle)
        }

        override fun onDismiss() {
            // no-op
        }
    }

    /**
     * Resumes with the cached location, which may be null, only if the coroutine is still active.
     */
    private class ContinuationResumer(
        private val continuation: CancellableContinuation<Location?>,
    ) : (Location?) -> Unit {
        override fun invoke(location: Location?) {
            if (continuation.isActive) continuation.resume(location)
        }
    }

    /**
     * Rethrows a lastLocation failure into the waiting coroutine unless it was already cancelled.
     */
    private class ResumeOnFailureListener(
        private val continuation: kotlinx.coroutines.CancellableContinuation<Location?>,
    ) : com.google.android.gms.tasks.OnFailureListener {
        override fun onFailure(exception: Exception) {
            if (continuation.isActive) continuation.resumeWithException(exception)
        }
    }

    /**
     * Ignores results whose lastLocation is null and keeps waiting. It resumes on the first
     * non-null fix and then removes itself from the client.
     */
    private class OneShotLocationCallback(
        private val continuation: kotlinx.coroutines.CancellableContinuation<Location?>,
        private val client: FusedLocationProviderClient,
    ) : com.google.android.gms.location.LocationCallback() {
        override fun onLocationResult(result: com.google.android.gms.location.LocationResult) {
            val loc = result.lastLocation
            if (loc != null && continuation.isActive) {
                continuation.resume(loc)
                client.removeLocationUpdates(this)
            }
        }
    }

    /**
     * Adapts the Kotlin function to the Play services success listener so it can be added to the
     * task.
     */
    private class FunctionOnSuccessListener(
        private val function: (Location?) -> Unit,
    ) : com.google.android.gms.tasks.OnSuccessListener<Location?> {
        override fun onSuccess(result: Location?) {
            function(result)
        }
    }
}
