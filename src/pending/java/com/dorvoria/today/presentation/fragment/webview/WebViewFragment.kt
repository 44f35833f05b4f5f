package com.dorvoria.today.presentation.fragment.webview

import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.widget.Toast
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.fido.FidoChangedRequest
import com.dorvoria.today.data.remote.api.FidoAuthService
import com.dorvoria.today.presentation.fragment.common.BaseFragment
import com.dorvoria.today.presentation.fragment.fido.FidoAuthFragment
import com.dorvoria.today.presentation.fragment.pay.PayManageCardFragment
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.Task
import j5.StringRes
import k5.FidoAuthResultListener
import k5.PayCardUrlListener
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import app.ads.AccountManager
import app.ads.FidoManager
import app.ads.ServerConfig
import security.crypto.AesIvEncryptor
import x5.FidoResponse2
import x5.FidoResult
import app.ui.support.AppDialogs
import app.ui.support.DialogHelper
import app.config.PgType
import app.error.AuthErrorException
import java.security.InvalidParameterException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

open class WebViewFragment : BaseFragment() {

    suspend fun fetchLocationSettings(context: Context, client: FusedLocationProviderClient): Location? {
        // 1 ms intervals ask for the first fix as soon as possible; only one result is consumed
        // before updates are removed.
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1L)
            .setMinUpdateIntervalMillis(1L)
            .setMaxUpdateDelayMillis(5000L)
            .setWaitForAccurateLocation(true)
            .build()

        // A cached fix is used when there is one. Only when lastLocation yields null does it wait
        // for a fresh update, so the result may be an old position.
        return client.lastLocation.asAwaitable() ?: client.requestLocation(request)
    }

    /**
     * A successful task with no cached location resumes with null. A failed task throws out of
     * fetchLocationSettings and getLocationFor, so it does not reach the null alert branch.
     */
    private suspend fun Task<Location?>.asAwaitable(): Location? = suspendCancellableCoroutine { continuation ->
        addOnSuccessListener(FunctionOnSuccessListener(ContinuationResumer(continuation)))
        addOnFailureListener(ResumeOnFailureListener(continuation))
    }

    // Waits for a single location update; resumes with null when updates cannot be requested.
    private suspend fun FusedLocationProviderClient.requestLocation(locationRequest: LocationRequest): Location? =
        suspendCancellableCoroutine { continuation ->
            val listener = OneShotLocationCallback(continuation, this)
            // A synchronous throw here, such as a missing location permission, resumes with null
            // instead of failing the caller.
            runCatching {
                requestLocationUpdates(locationRequest, listener, Looper.getMainLooper())
            }.onSuccess {
                // The cancellation hook is only installed once registration succeeded, so it never
                // removes a listener that was never added.
                continuation.invokeOnCancellation { removeLocationUpdates(listener) }
            }.onFailure {
                if (continuation.isActive) continuation.resume(null)
            }
        }

    suspend fun getLocationFor() {
        val client = LocationServices.getFusedLocationProviderClient(baseContext)
        val location = fetchLocationSettings(baseContext, client)
        if (location != null) {
            onLocationFetchSuccess(location)
        } else {
            // With no location available, the page gets coordinates 0,0 with code 3 and the user
            // sees an alert.
            handleScriptAlert("emart.app.myGeolocation(0,0,3)", baseContext.getString(StringRes.I0))
        }
    }

    /**
     * Paths reached before the terms are agreed report ("N","N"). After onTermsAgreed, results are
     * ("Y","N"), or ("Y","Y") with the response on successful authentication. Cancel paths go
     * through showCancelDialog and report ("N","N") once the dialog is dismissed.
     */
    class FidoRegisterCallback(
        private val fidoEnabled: Boolean,
        private val callback: (FidoResult, FidoResponse2?) -> Unit,
        private val reqId: String,
        private val webViewFragment: WebViewFragment,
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

        private class FidoAuthCallback(
            private val fragment: FidoAuthFragment?,
            private val callback: (FidoResult, FidoResponse2?) -> Unit,
            private val outer: FidoRegisterCallback,
            private val accountManager: AccountManager,
            private val webViewFragment: WebViewFragment,
            private val userName: String,
            private val serviceCode: String,
        ) : FidoAuthResultListener() {
            override fun onCancelRequested() {
                fragment?.popFragment()
                outer.showCancelDialog()
            }

            override fun onDeclined() {
                fragment?.popFragment()
                callback(FidoResult("Y", "N"), null)
            }

            /**
             * A fallback is handled like a cancel, ending with ("N","N") from the cancel dialog.
             */
            override fun onFallback() = onCancelRequested()

            override fun onEcidError() {
                fragment?.popFragment()
                val ecid: String
                try {
                    // The encrypted customer id is used only in the non-fatal log entry.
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

            override fun onDeviceInfoChanged() {
                fragment?.popFragment()
                // The flag defaults to true, so the change notice is only sent after onRegistered
                // has stored false. Once sent, it is not sent again until the next registration.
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

            override fun onFailWithCodeDialog(code: Int, message: String) {
                fragment?.popFragment()
                AppDialogs.showErrorDialog(
                    webViewFragment.baseContext,
                    { _, _ ->
                        callback(FidoResult("Y", "N"), null)
                    },
                )
            }

            override fun onFailWithCode(code: Int, message: String) {
                fragment?.popFragment()
                outer.showCancelDialog()
            }

            override fun onError(message: String?) {
                fragment?.popFragment()
                AppDialogs.showErrorDialog(
                    webViewFragment.baseContext,
                    { _, _ ->
                        callback(FidoResult("Y", "N"), null)
                    },
                )
            }

            override fun onSuccess(response: FidoResponse2?) {
                fragment?.popFragment()
                callback(FidoResult("Y", "Y"), response)
            }

            private class FidoChangedCallback(
                private val accountManager: AccountManager,
                private val webViewFragment: WebViewFragment,
                private val serviceCode: String,
                private val callback: (FidoResult, FidoResponse2?) -> Unit,
            ) : FidoAuthService.FidoResultCallback {
                override fun onSuccess() {
                    // The flag is set only on success, so a failed notice is retried the next time
                    // the device info changes.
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

        override fun onExpired(message: String?) {
            val messageRes = when {
                // ECON gets its own expiry message. Every other service code shares one.
                serviceCode == "ECON" -> StringRes.P
                else -> StringRes.Z0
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

        fun showCancelDialog() {
            AppDialogs.showGenericDialog(webViewFragment.baseContext) { _, _ ->
                callback(FidoResult("N", "N"), null)
            }
        }

        override fun onTermsAgreed() {
            if (fidoEnabled.not()) {
                callback(FidoResult("Y", "N"), null); return
            }
            // An empty reqId is logged and treated as terms-only agreement rather than attempting
            // authentication.
            if (reqId.isEmpty()) {
                AppHelper.logNonFatal(InvalidParameterException("'reqId' can not be null or empty!"))
                callback(FidoResult("Y", "N"), null); return
            }
            var fragment: FidoAuthFragment? = null
            // Below API 28 a host FidoAuthFragment is shown. From 28 on, fragment stays null, so
            // every popFragment call in FidoAuthCallback does nothing.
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

    class FidoAuthListener(
        private val fragment: FidoAuthFragment?,
        private val webViewFragment: WebViewFragment,
    ) : FidoAuthResultListener() {
        /**
         * Clearing the flag re-enables the device-change notice for this new registration. The
         * reload shows the registered state in the page.
         */
        override fun onRegistered() {
            fragment?.popFragment()
            AccountManager.getInstance(webViewFragment.baseContext).putBoolean("pk_already_sent_device_bio_info_changed", false)
            AccountManager.getInstance(webViewFragment.baseContext).putBoolean("pk_fido_fingerprint_registered", true)
            webViewFragment.createWebView()?.webView?.reload()
            Toast.makeText(webViewFragment.baseContext, StringRes.l, Toast.LENGTH_SHORT).show()
        }

        override fun onCancelRequested() {
            fragment?.popFragment()
            AppDialogs.showSettingsDialog(webViewFragment.baseContext)
        }

        override fun onIgnored() = Unit

        override fun onDeclined() {
            fragment?.popFragment()
        }

        override fun onFallback() {
            fragment?.popFragment()
            AppDialogs.showNotice(webViewFragment.baseContext)
        }

        override fun onEcidError() {
            fragment?.popFragment()
        }

        override fun onFailWithCodeDialog(code: Int, message: String) {
            fragment?.popFragment()
            AppDialogs.showErrorDialog(webViewFragment.baseContext, null)
        }

        override fun onFailWithCode(code: Int, message: String) {
            fragment?.popFragment()
            AppDialogs.showErrorDialog(webViewFragment.baseContext, null)
        }

        override fun onError(message: String?) {
            fragment?.popFragment()
            AppDialogs.showErrorDialog(webViewFragment.baseContext, null)
        }
    }

    class EmartPayUrlCallback(
        private val bundle: Bundle,
        private val pgType: PgType,
        private val webViewFragment: WebViewFragment,
        private val intentLaunch: Boolean,
        private val important: Boolean,
    ) : PayCardUrlListener {
        /**
         * The primary URL keeps the caller's important flag. The secondary URL always passes true.
         */
        override fun onPrimaryUrl() {
            // Only the enum ordinal is stored, so the reader must map it back through the same
            // enum; reordering its constants changes what stored values mean.
            bundle.putInt("extra_emart_pay_initial_web_url", pgType.primaryWebUrl().ordinal)
            webViewFragment.startCreditService(bundle, intentLaunch, pgType, important)
        }

        override fun onSecondaryUrl() {
            bundle.putInt("extra_emart_pay_initial_web_url", pgType.secondaryWebUrl().ordinal)
            webViewFragment.startCreditService(bundle, intentLaunch, pgType, true)
        }

        override fun onNoUrl() {
            // no-op
        }
    }

    class ManageCardUrlCallback(
        private val bundle: Bundle,
        private val pgType: PgType,
        private val webViewFragment: WebViewFragment,
    ) : PayCardUrlListener {
        override fun onPrimaryUrl() {
            // Both branches open the same card screen and differ only in the stored URL ordinal.
            bundle.putInt("extra_emart_pay_initial_web_url", pgType.primaryWebUrl().ordinal)
            webViewFragment.addFragment(PayManageCardFragment(), bundle)
        }

        override fun onSecondaryUrl() {
            bundle.putInt("extra_emart_pay_initial_web_url", pgType.secondaryWebUrl().ordinal)
            webViewFragment.addFragment(PayManageCardFragment(), bundle)
        }

        override fun onNoUrl() {
            // no-op
        }
    }

    private class ContinuationResumer(
        private val continuation: CancellableContinuation<Location?>,
    ) : (Location?) -> Unit {
        /**
         * The isActive check drops a result that arrives after cancellation or after another path
         * already resumed.
         */
        override fun invoke(location: Location?) {
            if (continuation.isActive) continuation.resume(location)
        }
    }

    private class ResumeOnFailureListener(
        private val continuation: kotlinx.coroutines.CancellableContinuation<Location?>,
    ) : com.google.android.gms.tasks.OnFailureListener {
        override fun onFailure(exception: Exception) {
            if (continuation.isActive) continuation.resumeWithException(exception)
        }
    }

    private class OneShotLocationCallback(
        private val continuation: kotlinx.coroutines.CancellableContinuation<Location?>,
        private val client: FusedLocationProviderClient,
    ) : com.google.android.gms.location.LocationCallback() {
        /**
         * Results without a location are skipped and updates stay active. The first real fix
         * resumes the coroutine and then unregisters this callback so no further updates arrive.
         */
        override fun onLocationResult(result: com.google.android.gms.location.LocationResult) {
            val loc = result.lastLocation
            if (loc != null && continuation.isActive) {
                continuation.resume(loc)
                client.removeLocationUpdates(this)
            }
        }
    }

    private class FunctionOnSuccessListener(
        private val function: (Location?) -> Unit,
    ) : com.google.android.gms.tasks.OnSuccessListener<Location?> {
        override fun onSuccess(result: Location?) {
            function(result)
        }
    }
}
