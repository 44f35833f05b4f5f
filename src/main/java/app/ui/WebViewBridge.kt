/*
 * Turns the scheme callbacks raised by web pages into native work on three collaborators: the
 * hosting MainActivity, the owning WebViewFragment and the attached BaseWebView. Most navigation
 * methods first confirm the context is a live Activity and only then cast it to MainActivity.
 * Results go back to the page by running JavaScript whose function name the page supplied. Delayed
 * navigation is posted on the fragment's weakly held main-looper Handler, which is created on
 * demand. Login and logout chain TMS SDK requests, AccountManager preference writes and cookie
 * handling. FIDO entry points check fingerprint availability before showing consent fragments
 * whose callbacks end in fragment.registerFido.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.webkit.CookieManager
import app.ads.AccountManager
import app.ads.CookieStore
import app.ads.FarmMissionManager
import app.ads.FingerprintChecker
import app.ads.PermissionGate
import app.ads.WriteSettingsChecker
import app.config.DisplayMode
import app.ads.ServerConfig
import app.config.PermissionGroup
import app.config.PgType
import app.dialog.AuthDialog
import app.dialog.ChoiceDialog
import app.model.FidoResponse
import app.fido.FidoResult
import callbacks.FirstInstallListener
import logging.Logger
import app.network.ServerUrls
import app.payment.FingerprintAvailability
import app.scheme.SchemeListener
import app.ui.support.AppDialogs
import ui.PayServiceCallback
import app.util.decodeUrl
import app.util.encodeBase64
import app.util.parseUrlEncodedJson
import com.dorvoria.today.R
import com.dorvoria.today.core.util.SelveDexTracker
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.model.fido.AppFirstInstallYnRequest
import com.dorvoria.today.data.model.push.MessageListResponse
import com.dorvoria.today.data.remote.api.DeviceRegistrar
import com.dorvoria.today.data.remote.api.FirstInstallApi
import com.dorvoria.today.data.remote.api.PushApi
import com.dorvoria.today.data.remote.api.TmsConfigApi
import com.dorvoria.today.presentation.activity.main.MainActivity
import com.dorvoria.today.ui.activity.pop.RegistryScanHistoryActivity
import com.dorvoria.today.presentation.component.webview.BaseWebView
import com.dorvoria.today.presentation.component.widget.WidgetUtil
import com.dorvoria.today.presentation.fragment.farm.FarmWebFragment
import com.dorvoria.today.presentation.fragment.farm.VillageWebFragment
import com.dorvoria.today.presentation.fragment.fido.FidoBaseFragment
import com.dorvoria.today.presentation.fragment.fido.FidoInfoChangedFragment
import com.dorvoria.today.presentation.fragment.fido.FidoServiceAgreementFragment
import com.dorvoria.today.presentation.fragment.fido.FidoUseFragment
import com.dorvoria.today.presentation.fragment.fido.FidoVerificationExpiredFragment
import com.dorvoria.today.presentation.fragment.pay.PayServiceTypeFragment
import com.dorvoria.today.presentation.fragment.setting.SettingFragment
import com.dorvoria.today.presentation.fragment.webview.BrowserFragment
import com.dorvoria.today.presentation.fragment.webview.NestedWebFragment
import com.dorvoria.today.presentation.fragment.webview.OtherWebFragment
import com.dorvoria.today.presentation.fragment.webview.SubWebFragment
import com.dorvoria.today.presentation.fragment.webview.WebViewFragment
import com.google.gson.Gson
import com.tms.sdk.TMS
import com.tms.sdk.api.request.Login
import com.tms.sdk.api.request.Logout
import com.tms.sdk.api.request.NewMsg
import com.tms.sdk.api.request.ReadMsg
import com.tms.sdk.bean.APIResult
import com.tms.sdk.bean.Msg
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Each override answers one scheme call. The context, the fragment and the web view are fixed at
 * construction and shared by every method, so all calls act on the same screen. Methods that cast
 * context to MainActivity depend on the bridge having been built with that activity.
 */
class WebViewBridge: SchemeListener {
    /**
     * Returns true only when ctx is an Activity that is not finishing. A non-Activity context,
     * such as an application context, yields false, so every caller guarded by this check does
     * nothing in that case.
     */
    private fun isActivityAlive(ctx: Context): Boolean {
        val act = ctx as? Activity ?: return false
        return !act.isFinishing
    }

    override fun refreshHomeWebView() {
        // The guard runs before the cast, so the MainActivity call below is only reached on a live
        // Activity.
        if (!isActivityAlive(context)) return
        (context as MainActivity).refreshHomeWebViewDelayed()
    }

    override fun resetHomeView() {
        if (!isActivityAlive(context)) return
        (context as MainActivity).resetHomeView()
    }

    /**
     * After CLOSE_AND_OPEN_MAIN_DELAY_MS (300 ms), this opens link through closeAndOpenHome, or
     * resets the home view when link is empty. The liveness check is repeated inside the runnable
     * because the activity can start finishing during the delay.
     */
    override fun closeAndOpenMainHome(link: String) {
        if (!isActivityAlive(context)) return
        Logger.d("in WebViewFragment, closeAndOpenMainHome call, original link: " + link)
        // The fragment stores its Handler in a WeakReference. If none was ever set, or the
        // referent is gone, a new main-looper Handler is installed so that postDelayed below has a
        // target.
        if (fragment.uiHandler?.get() == null) {
            fragment.uiHandler = WeakReference(Handler(Looper.getMainLooper()))
        }
        fragment.uiHandler?.get()?.postDelayed({
            if (isActivityAlive(context)) {
                if (link.isNotEmpty()) {
                    (context as MainActivity).closeAndOpenHome(link)
                } else {
                    (context as MainActivity).resetHomeView()
                }
            }
        }, CLOSE_AND_OPEN_MAIN_DELAY_MS)
    }

    /**
     * Forwarded only when ServerConfig.devModeLevel is anything other than DisplayMode.None, and
     * only while the activity is alive.
     */
    override fun applyDisplayMode() {
        if (isActivityAlive(context) && ServerConfig.devModeLevel != DisplayMode.None) {
            (context as MainActivity).applyDisplayMode()
        }
    }

    /**
     * Wraps the link in an ACTION_SEND text/plain intent and shows it through a chooser with a
     * null title. It calls context.startActivity directly, with no liveness check.
     */
    override fun shareLink(link: String) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, link)
            type = "text/plain"
        }
        context.startActivity(Intent.createChooser(shareIntent, null))
    }

    override fun pickContact() {
        val intent = Intent(
            Intent.ACTION_PICK,
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        )
        // The chosen phone row comes back through the fragment's contactPickLauncher, which
        // handles the result.
        fragment.contactPickLauncher.launch(intent)
    }

    /**
     * The last entry in the activity's fragment list is treated as the current page, so prevIndex
     * points to the page beneath it. Target "1" reloads only that previous page. Target "2"
     * reloads only fragments[0] (home), always immediately. Any other value, including null,
     * reloads both. Example: with 4 fragments, prevIndex is 2, so target "1" reloads fragments[2]
     * and leaves fragments[0] alone.
     */
    override fun reloadPrevPage(target: String?, opTime: String?) {
        if (!isActivityAlive(context)) return
        val fragments = (context as MainActivity).getSupportFragmentManager().getFragments()
        val prevIndex = fragments.size - 2
        if (target == "1") {
            if (prevIndex >= 0) {
                reloadFragment(fragments[prevIndex] as WebViewFragment<*>?, opTime)
            }
        } else if (target == "2") {
            (fragments[0] as WebViewFragment<*>?)?.webView?.reloadPage()
        } else {
            // The default branch requires prevIndex > 0, not >= 0. With exactly 2 fragments the
            // previous page is fragments[0], and the home reload below already covers it, so it is
            // not reloaded twice.
            if (prevIndex > 0) {
                reloadFragment(fragments[prevIndex] as WebViewFragment<*>?, opTime)
            }
            (fragments[0] as WebViewFragment<*>?)?.webView?.reloadPage()
        }
    }

    // opTime "2" defers the reload until the fragment resumes
    private fun reloadFragment(target: WebViewFragment<*>?, opTime: String?) {
        // The comparison ignores case. Any other opTime, including null, reloads the page at once.
        if (opTime != null && opTime.equals("2", true)) {
            target?.reloadOnResume = true
        } else {
            target?.webView?.reloadPage()
        }
    }

    /**
     * count is how many pages back from the current one to reload, counted from the end of the
     * fragment list. opTime "2" defers that reload until the page resumes. gb "2" also reloads
     * fragments[0] immediately, whatever opTime is.
     */
    override fun handlePrevCountReload(count: String?, gb: String?, opTime: String?) {

        Logger.d("prevCountPageReload \n count >>" + count + "\n gb >>" + gb + "\n op_time >>" + opTime)

        if (!isActivityAlive(context)) return



        // A null count becomes 0. A non-numeric count makes toInt throw NumberFormatException, and
        // that exception propagates out of this method.
        var prevCount: Int = count?.toInt() ?: 0

        val home = (context as MainActivity).getSupportFragmentManager().getFragments()



        // After the increment, count "0" targets home[size - 1], the current page. Example: with 5
        // fragments and count "1", prevCount is 2, so home[3], the page just under the current
        // one, is reloaded.
        prevCount++

        if( prevCount > 0) {

            if ("2".equals(opTime, true)) {

                val wvFrgm =  home[home.size - prevCount] as WebViewFragment<*>?

                wvFrgm?.reloadOnResume = true

            }else{

                val wvFrgm =  home[home.size - prevCount] as WebViewFragment<*>?

                wvFrgm?.webView?.reloadPage()

            }

        }



        // This reload is independent of the prevCount reload above. If both resolve to
        // fragments[0], the page reloads twice.
        if ("2".equals(gb, true)) {

            val wvFrgm =  home[0] as WebViewFragment<*>?

            wvFrgm?.webView?.reloadPage()

        }



    }

    /**
     * A null or empty value leaves "pk_curr_store_type" unchanged. storeType() reads the value
     * back and falls back to "E" when it is unset.
     */
    override fun setStoreType(storeType: String?) {
        if(storeType != null && storeType.isNotEmpty()){
            AccountManager.getInstance(context).putString("pk_curr_store_type", storeType)
        }
    }

    override fun openJobCode(jobCode: String?) {
        // The code is stored on the fragment before captureCamera runs, so the camera flow started
        // by that request code can read it.
        fragment.jobCode = jobCode
        fragment.captureCamera(1205)
    }

    override fun openStoreCode(storeCode: String?) {
        fragment.storeCode = storeCode
        fragment.captureCamera(1206)
    }

    /**
     * All four fields are set together, which overwrites any values left over from openJobCode or
     * openStoreCode, before capture starts.
     */
    override fun setPlaceInfo(storeCode: String?, jobDiv: String?, areaCode: String?, jobCode: String?) {
        fragment.storeCode = storeCode
        fragment.jobDiv = jobDiv
        fragment.areaCode = areaCode
        fragment.jobCode = jobCode
        fragment.captureCamera(1203)
    }

    /**
     * Fetches messages through the TMS SDK and maps each Msg to a MessageListResponse. The list is
     * serialized with Gson and stored in the page's localStorage under 'messageList'. After that,
     * unread messages are marked read and the badge is refreshed. On failure the page callback
     * still runs and the refresh state is cleared, so the page is never left waiting.
     */
    override fun requestNewMessages(callbackName: String?) {
        val newMsg = NewMsg(context)
        newMsg.request(NewMsg.Callback { result: APIResult, msgList: ArrayList<Msg> ->
            Logger.d("TMS NewMsg msgList : $msgList")
            if (result.isSuccess) {
                val messageList: MutableList<MessageListResponse> = ArrayList()
                for (msg in msgList) {

                    val data = MessageListResponse(
                        msg.appLink,
                        msg.delYn,
                        msg.expireDate,
                        msg.msgId,
                        msg.msgType,
                        encodeBase64(msg.pushMsg),
                        encodeBase64(msg.pushTitle),
                        msg.readYn,
                        msg.regDate
                    )
                    messageList.add(data)
                }
                val messageListString = Gson().toJson(messageList)
                baseWebView?.evaluateJavascript(
                    "window.localStorage.setItem('messageList','$messageListString');"
                ) { s ->
                    Logger.d("localStorage : $s")
                    // The callback runs inside the evaluateJavascript completion, so the page is
                    // only notified after setItem has executed.
                    baseWebView!!.runJavascript("$callbackName()")
                }
                // Clears the refresh state on the success path as well; the failure branch does
                // the same below.
                baseWebView?.setRefresh(false)
                // Unread messages are taken from the SDK's local store and marked read in one
                // request. If that request succeeds, checkNewMessages(true) sends the new count to
                // the home page.
                val unReadMsgList = TMS.getInstance(context).findMsgsByReadYN(false)
                if (!unReadMsgList.isEmpty()) {
                    val readMsg = ReadMsg(context)
                    readMsg.request(unReadMsgList) { requestApiResult ->
                        if (requestApiResult.isSuccess) {
                            checkNewMessages(true)
                        }
                    }
                }
            } else {
                baseWebView?.runJavascript("$callbackName()")
                baseWebView?.setRefresh(false)
            }
        })
    }

    /**
     * Marks one message read. The page callback runs whenever the ReadMsg listener fires, with no
     * success check, and only if a non-empty name was given. The badge count is refreshed
     * afterwards either way.
     */
    override fun readMessage(regId: String?, callbackName: String?) {
        ReadMsg(context).request(regId) { msgId: String, response: JSONObject? ->
            Logger.d("TMS ReadMsg request : $msgId")
            if (callbackName != null && callbackName.isNotEmpty()) {
                baseWebView?.runJavascript("$callbackName()")
            }
            checkNewMessages(true)
        }
    }

    /**
     * Does nothing before login. With isWebViewCall true, the unread count goes to fragments[0],
     * the home page. With false, it goes to this bridge's own baseWebView. Example: 3 unread
     * messages produce the script "notificationStatus(3)".
     */
    override fun checkNewMessages(isWebViewCall: Boolean) {
        if (CookieStore.getInstance().isLoggedIn) { // prior to login, cannot check new message count
            val newMsg = NewMsg(context)
            newMsg.request(false) { result: APIResult, msgList: ArrayList<Msg> ->
                if (result.isSuccess) {
                    Logger.d("읽지 않은 알림 개수 : " + msgList.size)
                    if (isWebViewCall) {
                        val activity = context as? MainActivity
                        val fragmentManager = activity?.getSupportFragmentManager()
                        val fragments = fragmentManager?.getFragments()
                        // return@request leaves only the listener lambda. A missing fragment list,
                        // fragment or web view means the update is skipped.
                        if (fragments == null || fragments.isEmpty()) return@request
                        val wvFrgm =  fragments[0] as WebViewFragment<*>? ?: return@request
                        val webView = wvFrgm.webView ?: return@request

                        webView.evaluateJavascript("notificationStatus(" + msgList.size + ")", null)
                    } else {
                        // 웹뷰 js 호출
                        baseWebView?.evaluateJavascript("notificationStatus(" + msgList.size + ")", null)
                    }
                }
            }
        }
    }

    /**
     * Runs in this order: reload the fragment's data on the UI thread, call the page callback,
     * flush cookies, save the login values, log in to TMS with enCid and reconcile its flags,
     * refresh device info, report first install once, update the push token, refresh the widget
     * when auto-login is on, and finally open the web view's stored return URL.
     */
    override fun login(callback: String, cid: String, enCid: String, autoLoginYn: String) {
        (context as MainActivity).runOnUiThread { fragment.reloadData() }
        baseWebView?.runJavascript("$callback()")
        // Flushing writes the session cookies the page just received to persistent storage before
        // any follow-up request is made.
        CookieManager.getInstance().flush()
        val am = AccountManager.getInstance(context)
        am.putBoolean("AFTER_LOGIN", true)
        am.putString( "AUTO_LOGIN", autoLoginYn)
        am.putString( "CUST_ID", cid)
        am.putString( "CUST_ID2", enCid)
        val login = Login(context)
        login.request(enCid, null) { resultApi: String, response: JSONObject? ->
            Logger.d("TMS Login response code : $resultApi")
            // Always check agree all flag
            val tmsAgreeFlag = am.getString("marketing_push_flag")
            // If either SDK flag (mktFlag or notiFlag) differs from the stored
            // "marketing_push_flag", the stored value is sent through setTmsConfig. The result of
            // that call is ignored.
            if (!(TMS.getInstance(context).mktFlag == tmsAgreeFlag) || !(TMS.getInstance(context).notiFlag == tmsAgreeFlag)) {
                val tmsConfig = TmsConfigApi(context)
                tmsConfig.setTmsConfig(context, tmsAgreeFlag, "N",
                    object : TmsConfigApi.TmsConfigListener {
                        override fun onResult(tmsConfigResult: String) {
                            // DO NOTHING
                        }
                    })
            }
        }
        DeviceRegistrar().fetchDeviceInfo(context) { }
        // A missing key counts as a first login. FirstLoginCallback clears the flag only on
        // success, so a failed report is sent again on the next login.
        val isFirstInstall = am.getBooleanOr("pk_is_first_login", true)
        if (isFirstInstall) {
            val firstLogin = FirstLoginCallback(am)
            // A null result from getStringOr becomes an empty string before it goes into the
            // request.
            val strDeviceUuid = am.getStringOr("DEVICE_UUID", "") ?: ""
            FirstInstallApi(context).requestFirstInstall(
                AppFirstInstallYnRequest("Y", strDeviceUuid),
                firstLogin
            )
        }
        PushApi(context).updatePushToken(null)
        if (LinkHelper.isAutoLogin(context)) {
            WidgetUtil.getWidgetUtil().getWidgetInfo(context, true)
        }
        baseWebView?.let {
            val schemeListener = it.getSchemeListener()
            // A null return URL is passed as an empty string. The call is skipped if there is no
            // web view or no listener.
            schemeListener?.openRequestUrl(it.getRetUrl() ?: "")
        }
    }

    /**
     * Clears "pk_is_first_login" only after the first-install report succeeds. A failure leaves
     * the flag true.
     */
    private class FirstLoginCallback(private val am: AccountManager) : FirstInstallListener {
        override fun onSuccess() {
            am.putBoolean("pk_is_first_login", false)
        }

        override fun onFailure() {
            // DO NOTHING
        }
    }

    override fun setBackPressEnabled(enabled: Boolean) {
        if (!isActivityAlive(context)) return
        (context as MainActivity).setBackPressEnabled(enabled)
    }

    /**
     * Mirrors login: reload the fragment's data, call the page callback, clear widget data, log
     * out of TMS and reconcile the push flags, refresh device info and reset farm mission state.
     * It ends by removing cookies and then refreshing the home page once removal completes.
     */
    override fun logout(callback: String, exceptCookie: String?) {
        (context as MainActivity).runOnUiThread { fragment.reloadData() }
        baseWebView?.runJavascript("$callback()")
        WidgetUtil.getWidgetUtil().clearWidgetData(context)
        val logout = Logout(context)
        logout.request { resultApi: String?, response: JSONObject? ->
            val am = AccountManager.getInstance(context)
            val tmsAgreeFlag = am.getString("marketing_push_flag")
            if (!(TMS.getInstance(context).mktFlag == tmsAgreeFlag) || !(TMS.getInstance(context).notiFlag == tmsAgreeFlag)) {
                val tmsConfig = TmsConfigApi(context)
                tmsConfig.setTmsConfig(context, tmsAgreeFlag, "N",
                    object : TmsConfigApi.TmsConfigListener {
                        override fun onResult(tmsConfigResult: String) {
                            // DO NOTHING
                        }
                    })
            }
        }
        DeviceRegistrar().fetchDeviceInfo(context) { }
        FarmMissionManager.getInstance(context).reset()
        // exceptCookie is a comma-separated list of cookie names to keep. Example: " a, ,b"
        // becomes ["a", "b"]. Null gives an empty list.
        val excludeWords = exceptCookie?.split(",")
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?: emptyList()
        CookieStore.getInstance().removeCookiesExcept(context, excludeWords) {
            baseWebView?.let {
                // The refresh runs in the removal callback, so the home page reloads only after
                // the cookie store has changed.
                it.getSchemeListener()?.refreshHomeWebView()
            }
        }
    }

    override fun trackSelveDexEvent(event: String?, eventName: String, payload: String) {
        // The payload is URL-encoded JSON and is parsed once here. eventName then selects the
        // tracker method. Any name not listed goes to trackCustomEvent, which receives the name
        // itself.
        val eventOrder = payload.parseUrlEncodedJson()
        Logger.d("trackSelveDexEvent : $eventOrder")
        when (eventName) {
            "purchase" ->
                SelveDexTracker.trackPurchase(baseWebView, event, eventOrder)
            "refund" ->
                SelveDexTracker.trackRefund(baseWebView, event, eventOrder)
            "reviewOrder" ->
                SelveDexTracker.trackReviewOrder(baseWebView, event, eventOrder)
            else ->
                SelveDexTracker.trackCustomEvent(baseWebView, event, eventName, eventOrder)
        }
    }

    /**
     * Decodes the link and chooses where to load it. On a main.do page whose URL contains the
     * target path, or when the URL is already the decoded link, it loads in place. Otherwise it
     * opens a SubWebFragment. A farm mission starts only when naviYn is "Y" (any case) and
     * messageKey is non-empty. Any exception is logged as non-fatal.
     */
    override fun openLinkWithMission(
        link: String, messageKey: String, naviYn: String, service: String,
        reconnectTime: String, timeout: String, readTimeout: String
    ) {
        try {
            val decodedLink = link.decodeUrl()
            // A link with no path yields "". Because "" is contained in every string, such a link
            // always loads in place while a main.do page is showing.
            val oldPath = Uri.parse(decodedLink).path ?: ""
            val currentPath = baseWebView?.getUrl() ?: ""

            if (currentPath.contains("/main/main.do") && currentPath.contains(oldPath)) {
                baseWebView?.loadUrlWithHeaders(decodedLink)
            } else {
                if (currentPath == decodedLink) {
                    baseWebView?.loadUrlWithHeaders(decodedLink)
                } else {
                    val bundle = Bundle()
                    bundle.putString("url", decodedLink)
                    fragment.replaceFragment(SubWebFragment(), bundle)
                }
            }

            if ("Y".equals(naviYn, true) && messageKey.isNotEmpty()) {
                // This return happens after navigation has already been done, so a finishing
                // activity only skips the mission start.
                if (!isActivityAlive(context)) return
                FarmMissionManager.getInstance(context).start(messageKey, service, reconnectTime, timeout, readTimeout)

            }
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }
    }

    /**
     * Pops `time` fragments from the end right away. After POP_AND_OPEN_DELAY_MS (250 ms), an
     * empty url moves to home. Otherwise, if checkMissionYn is true, home is reloaded first and
     * then url is opened.
     */
    override fun openLinkAfterPop(url: String, checkMissionYn: Boolean, time: Int) {
        if (!isActivityAlive(context)) return
        (context as MainActivity).popFragmentsFromEnd(time)
        if (fragment.uiHandler?.get() == null) {
            fragment.uiHandler = WeakReference(Handler(Looper.getMainLooper()))
        }
        // The runnable checks liveness again because the activity may be finishing by the time the
        // delay ends.
        fragment.uiHandler?.get()?.postDelayed({
            if (isActivityAlive(context)) {
                if (url.isEmpty()) {
                    (context as MainActivity).moveToHome()
                } else {
                    if (checkMissionYn) {
                        val fragments = (context as MainActivity).getSupportFragmentManager().getFragments()
                        (fragments[0] as WebViewFragment<*>?)?.webView?.reloadPage()
                    }
                    fragment.openWebPage(url)
                }
            }
        }, POP_AND_OPEN_DELAY_MS)
    }

    override fun openPlugin1211() {
        fragment.captureCamera(1211)
    }

    /**
     * When regMapkYn is true, FidoUseFragment is shown only if fingerprint auth is available. No
     * hardware or any other unavailability shows the retry dialog, and no enrolled fingerprint
     * shows the security dialog. When regMapkYn is false, registration starts directly with no
     * availability check.
     */
    override fun openFidoUse(regMapkYn: Boolean, service: String) {
        if (regMapkYn) {
            when (FingerprintChecker.getAvailability(context)) {
                FingerprintAvailability.NoHardware, FingerprintAvailability.EtcUnavailable -> {
                    AppDialogs.showRetryDialog(context, null)
                    return
                }
                FingerprintAvailability.NotEnrolled -> {
                    AppDialogs.showSecurityDialog(context)
                    return
                }
                else -> {
                    var fidoUseFragment: FidoBaseFragment<*> = FidoUseFragment(service)
                    // Confirming in the fragment leads to handleFidoUse, which registers for the
                    // same service.
                    fidoUseFragment.setCallback { handleFidoUse(service) }
                    fragment.showFragment(fidoUseFragment)
                    return
                }
            }
        } else {
            fragment.registerFido(service)
        }
    }

    /**
     * Applies the same availability gate as openFidoUse before showing the agreement fragment. The
     * fragment's callback then registers FIDO for the service.
     */
    override fun openFidoServiceAgreement(service: String) {
        when (FingerprintChecker.getAvailability(context)) {
            FingerprintAvailability.NoHardware, FingerprintAvailability.EtcUnavailable -> {
                AppDialogs.showRetryDialog(context, null)
                return
            }
            FingerprintAvailability.NotEnrolled -> {
                AppDialogs.showSecurityDialog(context)
                return
            }
            else -> {
                var fidoServiceAgreementFragment: FidoBaseFragment<*> = FidoServiceAgreementFragment(service)
                fidoServiceAgreementFragment.setCallback { handleFidoServiceAgreement(service) }
                fragment.showFragment(fidoServiceAgreementFragment)
                return
            }
        }
    }

    override fun openFidoVerificationExpired(service: String) {
        // No availability check is made up front. handleFidoVerificationExpired checks when the
        // user confirms in the fragment.
        var fidoVerificationExpiredFragment: FidoBaseFragment<*> = FidoVerificationExpiredFragment(service)
        fidoVerificationExpiredFragment.setCallback { handleFidoVerificationExpired(service) }
        fragment.showFragment(fidoVerificationExpiredFragment)
    }

    override fun openFidoInfoChanged(service: String) {
        // Same flow as the expired-verification case, but it ends in handleFidoInfoChanged.
        var fidoInfoChangedFragment: FidoBaseFragment<*> = FidoInfoChangedFragment(service)
        fidoInfoChangedFragment.setCallback { handleFidoInfoChanged(service) }
        fragment.showFragment(fidoInfoChangedFragment)
    }

    override fun requestEcon(callback: String) {
        // Authenticates with type "ECON", an empty barcode and flag false. Only the resulting
        // token goes back to the page callback.
        fragment.requestFidoAuth("ECON", "", false) { fidoAuthData: FidoResult, remainDay: FidoResponse? ->
            invokeFidoAuthCallback(callback, fidoAuthData, remainDay)
        }
    }

    override fun requestEconBarcode(barcodeNo: String, callback: String) {
        // The barcode variant passes flag true and returns both the token and the hash to the
        // callback.
        fragment.requestFidoAuth("ECON", barcodeNo, true) { fidoAuthData: FidoResult, remainDay: FidoResponse? ->
            invokeFidoAuthCallbackWithHash(callback, fidoAuthData, remainDay)
        }
    }

    override fun openBrowserLink(link: String) {
        // link 이미지를 새창에서 열 경우
        if (LinkHelper.isImagePopup(link)) {
            if (link.isNotEmpty()) {
                val newArgs = Bundle()
                newArgs.putString("url", link.replace("image_pop=true", "image_pop=applied"))
                fragment.addFragment(BrowserFragment(), newArgs)
            }
            return
        }

        // Every other link, empty ones included, opens in a BrowserFragment with zoom support
        // enabled.
        val args = Bundle()
        args.putString("url", link)
        args.putBoolean("support_zoom", true)
        fragment.addFragment(BrowserFragment(), args)
    }

    override fun launchPayWithoutAuth() {
        fragment.launchPay(false)
    }

    override fun openPayServiceType(pgType: String?) {
        // This local name shadows the field, which is why the last line uses this.fragment.
        var fragment = PayServiceTypeFragment()
        // Any pgType other than SmilePay's string form, including null, selects SSGPay.
        fragment.selectedPgType = (if (pgType == PgType.SmilePay.toString()) PgType.SmilePay else PgType.SSGPay)
        fragment.callback = PayServiceCallback {
            // Closing the pay type screen reloads the inner WebView of baseWebView.
            baseWebView?.webView?.reload()
        }
        this.fragment.showFragment(fragment)
    }

    override fun openSmilePay() {
        fragment.launchPayType(PgType.SmilePay)
    }

    override fun openSsgPay() {
        fragment.launchPayType(PgType.SSGPay)
    }


    /**
     * Used both as a plain Context and, after liveness checks, cast to MainActivity.
     */
    private val context: Context

    /**
     * The owning screen. It holds the Handler, the activity result launchers, the camera and
     * geolocation fields and the navigation helpers that many methods here write to or call.
     */
    private val fragment: WebViewFragment<*>

    /**
     * Nullable. When it is null, JavaScript callbacks and in-place loads are skipped.
     */
    private val baseWebView: BaseWebView?

    constructor(
        context: Context,
        baseWebView: BaseWebView?,
        fragment: WebViewFragment<*>
    ) {
        this.context = context
        this.baseWebView = baseWebView
        this.fragment = fragment
    }

    override fun openRequestUrl(url: String) {
        if (!isActivityAlive(context)) return
        (context as MainActivity).openRequestUrl(url)
    }

    /**
     * Open Main Window with url
     */
    override fun openMainHome(link: String) {
        if (!isActivityAlive(context)) return
        Logger.d("in WebViewFragment, openMainHome call, original link: " + link)
        (context as MainActivity).openMainHomeLink(link)
    }


    /**
     * Checks are made in order. Farm auth URLs reset mission state and try moveToFarm, falling
     * back to a FarmWebFragment; village URLs do the same with a VillageWebFragment. Because these
     * come first, such URLs never load in place. Remaining URLs follow the same in-place or
     * SubWebFragment choice as openLinkWithMission, but without decoding. A context that is not a
     * MainActivity throws ClassCastException here, and the catch logs it.
     */
    override fun openUrl(url: String) {
        try {
            val uri = Uri.parse(url)
            val oldPath = uri.path ?: ""
            val currentPath = baseWebView?.getUrl() ?: ""
            when {
                url.contains(ServerUrls.getFarmAuthCheckPath()) -> {
                    FarmMissionManager.getInstance(context).reset()
                    val activity = context as MainActivity
                    if (!activity.moveToFarm(url)) {
                        val bundle = Bundle().apply {
                            putString("url", url)
                        }
                        fragment.replaceFragment(FarmWebFragment(), bundle)
                    }
                }
                url.contains(ServerUrls.getVillageAuthCheckPath()) -> {
                    FarmMissionManager.getInstance(context).reset()
                    val activity = context as MainActivity
                    if (!activity.moveToVillage(url)) {
                        val bundle = Bundle().apply {
                            putString("url", url)
                        }
                        fragment.replaceFragment(VillageWebFragment(), bundle)
                    }
                }
                currentPath.contains("/main/main.do") && currentPath.contains(oldPath) -> {
                    baseWebView?.loadUrlWithHeaders(url)
                }
                // When the current URL differs, the link opens in a new SubWebFragment. When the
                // current URL is exactly the same, the else branch reloads it in place.
                currentPath != url -> {
                    val bundle = Bundle().apply {
                        putString("url", url)
                    }
                    fragment.replaceFragment(SubWebFragment(), bundle)
                }
                else -> {
                    baseWebView?.loadUrlWithHeaders(url)
                }
            }
        } catch (e: java.lang.Exception) {
            AppHelper.logNonFatal(e)
        }
    }

    override fun openOtherWeb(url: String?, title: String?) {
        // Both url and title may be null; the bundle simply stores null.
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putString("title", title)
        fragment.replaceFragment(OtherWebFragment(), bundle)
    }

    override fun openNestedWebUrl(url: String?) {
        // Opens the nested web page with a null title.
        openNestedWeb(url, null)
    }

    override fun openNestedWeb(url: String?, title: String?) {
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putString("title", title)
        fragment.replaceFragment(NestedWebFragment(), bundle)
    }

    override fun setSecureScreen(isSecure: Boolean) {
        // Only the flag is set here; the fragment decides when to apply it.
        fragment.secureScreen = isSecure
    }

    override fun setLifecycleEnabled(isEnabled: Boolean) {
        // helperEnabled is set first, and then brightness is raised through lifecycleHelper
        // (passing false) or restored. Nothing happens to brightness when lifecycleHelper is null.
        fragment.helperEnabled = isEnabled
        if (isEnabled) {
            fragment.lifecycleHelper?.enableMaxBrightness(false)
        } else {
            fragment.lifecycleHelper?.restoreBrightness()
        }
    }

    /**
     * The page learns the result through funcName('00') on success or funcName('01') on failure.
     */
    override fun setVillageAgreement(funcName: String, category: String, receiveYN: String) {
        val tmsConfig = TmsConfigApi(context)
        tmsConfig.updateServiceReceive(
            context,
            SettingFragment.AgreeTarget.Village,
            category,
            receiveYN,
            object : PushApi.PushResultListener {
                override fun onPushResultFailed() {
                    baseWebView?.evaluateJavascript("${funcName}('01')", null)
                }

                override fun onPushResultSucceeded() {
                    baseWebView?.evaluateJavascript("${funcName}('00')", null)
                }
            })
    }

    /**
     * Same as setVillageAgreement, except that the agreement target is Farm.
     */
    override fun setFarmAgreement(funcName: String, category: String, receiveYN: String) {
        val tmsConfig = TmsConfigApi(context)
        tmsConfig.updateServiceReceive(
            context,
            SettingFragment.AgreeTarget.Farm,
            category,
            receiveYN,
            object : PushApi.PushResultListener {
                override fun onPushResultFailed() {
                    baseWebView?.evaluateJavascript("${funcName}('01')", null)
                }

                override fun onPushResultSucceeded() {
                    baseWebView?.evaluateJavascript("${funcName}('00')", null)
                }
            })
    }

    /**
     * The args bundle is passed through unchanged; openBrowserAlt does the same.
     */
    override fun openBrowser(args: Bundle?) {
        fragment.addFragment(BrowserFragment(), args)
    }

    override fun openBrowserAlt(args: Bundle?) {
        fragment.addFragment(BrowserFragment(), args)
    }

    override fun openSubWeb(args: Bundle?) {
        fragment.replaceFragment(SubWebFragment(), args)
    }

    override fun openSetting() {
        val settingFragment = SettingFragment()
        fragment.showFragment(settingFragment)
    }

    override fun showAuthDialog() {
        AuthDialog(context, false, null).show()
    }

    override fun captureCameraWithCode(callback: String?) {
        fragment.captureCamera(1210, callback, null)
    }

    override fun captureCameraFor(callback: String?, mode: String?) {
        fragment.captureCamera(1212, callback, mode)
    }

    /**
     * If write-settings access is already granted, the ringtone downloads immediately. Otherwise
     * the link is kept in pendingRingtoneUrl and the system write-settings screen opens for this
     * package. The pending link stays stored for when ringtoneLauncher's result comes back.
     */
    override fun openWriteSettings(link: String) {
        val writeSettingsGranted = WriteSettingsChecker.check(context)
        if (writeSettingsGranted) {
            fragment.downloadRingtone(link)
        } else {
            fragment.pendingRingtoneUrl = link
            val intent = Intent().apply {
                action = Settings.ACTION_MANAGE_WRITE_SETTINGS
                setData(AppHelper.getPackageUri(context))
            }
            fragment.ringtoneLauncher.launch(intent)
        }
    }

    override fun openPlugin(callCode: Int) {
        fragment.captureCamera(callCode)
    }

    override fun showImageSourceDialog(useCameraApi: Boolean, camData: String?, galData: String?) {
        // camData is stored as the fragment's uploadDir before the dialog opens.
        fragment.uploadDir = camData
        ChoiceDialog(context)
            .setListener(object : ChoiceDialog.ChoiceListener {
                // Positive opens the camera, either through the fragment's camera API path or
                // through captureCamera(1200), depending on useCameraApi.
                override fun onPositive() {
                    if (useCameraApi) {
                        fragment.captureImage(false)
                    } else {
                        fragment.captureCamera(1200)
                    }
                }

                override fun onNeutral() {
                    if (useCameraApi) {
                        fragment.captureImage(true)
                    } else {
                        val pickImageIntent = Intent(Intent.ACTION_PICK)
                        pickImageIntent.setType(MediaStore.Images.Media.CONTENT_TYPE)
                        pickImageIntent.setType("image/*")
                        fragment.galleryLauncher.launch(pickImageIntent)
                    }
                }

                override fun cancel() {
                    // Cancelling reports false to the web view's file chooser handling, along with
                    // the fragment's current camera image URI.
                    baseWebView?.handleFileChooserResult(false, fragment.cameraImageUri, null, 0)
                }
            })
            .show()
    }

    override fun openRegistryScanHistory(registrySeseq: String?) {
        val intent = Intent(context, RegistryScanHistoryActivity::class.java)
        // registrySeseq is passed under the key "regs_mtr_id", and the activity is started from
        // the fragment.
        intent.putExtra("regs_mtr_id", registrySeseq)
        fragment.startActivity(intent)
    }

    override fun storeType(callback: String) {
        val am = AccountManager.getInstance(context)
        // When no store type is stored, "E" is used. Example: an unset value sends callback('E')
        // to the page.
        val setType = am.getStringOr("pk_curr_store_type", "E")
        baseWebView?.runJavascript("${callback}('${setType}')")
    }

    override fun openWebPay(data: String?) {
        // The data is set before launch, so launchWebPay runs with the value just passed.
        fragment.setWebPayData(data)
        fragment.launchWebPay()
    }

    /**
     * Requests camera permission and reports the outcome as permissionStatus('true') or
     * permissionStatus('false'). Whether a denial is permanent is not reported to the page.
     */
    override fun checkPermission() {
        if (!isActivityAlive(context)) return
        val activity = fragment.requireActivity()
        val group = PermissionGate(activity, PermissionGroup.Camera)
        group.requestPermission(object : PermissionCallback {
            override fun onGranted() {
                baseWebView?.evaluateJavascript(
                    "permissionStatus('true')",
                    null
                )
            }

            override fun onDenied(permanent: Boolean) {
                baseWebView?.evaluateJavascript(
                    "permissionStatus('false')",
                    null
                )
            }
        })
    }

    override fun requestLocationPermission(reloadUrl: String?, alertRsp: String?) {
        // The reload URL and alert text are stored on the fragment before asking, so the location
        // flow can use them later.
        fragment.geoReload = reloadUrl
        fragment.geoAlert = alertRsp
        val activity = fragment.getActivity() ?: return
        if (activity.isFinishing) return
        val group = PermissionGate(activity, PermissionGroup.Location)
        group.requestPermission(object : PermissionCallback {
            override fun onGranted() {
                Logger.i("위치 권한 허용")
                // isAdded is checked because the fragment may have been detached by the time the
                // user answers.
                if (fragment.isAdded()) {
                    fragment.requestLocation()
                }
            }
            override fun onDenied(permanent: Boolean) {
                Logger.i("위치 권한 거부 : $permanent")
                if (fragment.isAdded()) {
                    // On denial, the page receives a fixed geolocation script together with the
                    // denied-permission message from resources.
                    fragment.handleScriptAlert(
                        "emart.app.myGeolocation(0,0,2)",
                        activity.getString(R.string.location_permission_denied)
                    )
                }
            }
        })
    }

    /**
     * Called after the agreement is confirmed and registers directly, since
     * openFidoServiceAgreement already checked availability.
     */
    private fun handleFidoServiceAgreement(service: String) {
        fragment.registerFido(service)
    }

    private fun handleFidoUse(service: String) {
        fragment.registerFido(service)
    }

    /**
     * Availability is checked here, when the user confirms, because openFidoVerificationExpired
     * shows its fragment without checking.
     */
    private fun handleFidoVerificationExpired(service: String) {
        when (FingerprintChecker.getAvailability(context)) {
            FingerprintAvailability.NoHardware, FingerprintAvailability.EtcUnavailable -> {
                AppDialogs.showRetryDialog(context, null)
            }
            FingerprintAvailability.NotEnrolled -> {
                AppDialogs.showSecurityDialog(context)
            }
            else -> {
                fragment.registerFido(service)
            }
        }
    }

    /**
     * Uses the same check at confirmation time as handleFidoVerificationExpired.
     */
    private fun handleFidoInfoChanged(service: String) {
        when (FingerprintChecker.getAvailability(context)) {
            FingerprintAvailability.NoHardware, FingerprintAvailability.EtcUnavailable -> {
                AppDialogs.showRetryDialog(context, null)
            }
            FingerprintAvailability.NotEnrolled -> {
                AppDialogs.showSecurityDialog(context)
            }
            else -> {
                fragment.registerFido(service)
            }
        }
    }

    /**
     * Sends the token to the page as one single-quoted string argument; remainDay is not included.
     */
    private fun invokeFidoAuthCallback(
        callback: String,
        fidoAuthData: FidoResult,
        remainDay: FidoResponse?
    ) {
        baseWebView?.runJavascript(
            callback + "('" + fidoAuthData.token() + "')"
        )
    }

    /**
     * Sends the token and the hash as two single-quoted string arguments, in that order.
     */
    private fun invokeFidoAuthCallbackWithHash(
        callback: String,
        fidoAuthData: FidoResult,
        remainDay: FidoResponse?
    ) {
        baseWebView?.runJavascript(
            callback + "('" + fidoAuthData.token() + "', '" + fidoAuthData.hash() + "')"
        )
    }

    companion object {
        /**
         * Delays in milliseconds for the posted navigation in closeAndOpenMainHome and
         * openLinkAfterPop.
         */
        private const val CLOSE_AND_OPEN_MAIN_DELAY_MS = 300L
        private const val POP_AND_OPEN_DELAY_MS = 250L
    }

}
