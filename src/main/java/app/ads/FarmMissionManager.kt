/*
 * Runs a single mission session. start stores the key and timings, then fetches the mission
 * details and opens a server-sent-event stream. The navigation appears only once the mission data
 * has loaded and the stream has opened or sent a token. Stream messages and web page changes
 * trigger server checks for completion or for whether the page counts as a mission page, and the
 * results update the navigator. Any API or stream failure records a crash report, shows an error
 * popup and clears all session state, so a new start call is needed. All callers share one
 * process-wide instance.
 */
package app.ads

import android.content.Context
import android.content.Intent
import app.callback.FarmNavigator
import app.callback.SseEventListener
import app.config.VillageType
import app.error.ParseErrorException
import logging.TreeLogger
import app.network.ServerUrls
import app.payment.SseTopicAction
import app.popup.FarmPopupType
import com.dorvoria.today.R
import app.sseconfig.SseConnectionConfig
import app.sseconfig.SseRequest
import app.ssehandler.SseEventDispatcher
import app.ssesource.SseEventSource
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.farm.FarmCheckMissionResponse
import com.dorvoria.today.data.model.farm.FarmMission
import com.dorvoria.today.data.remote.api.FarmMissionApi
import com.dorvoria.today.data.remote.api.SseTopicApi
import com.dorvoria.today.presentation.activity.farm.FarmMissionPopupActivity
import com.dorvoria.today.presentation.fragment.webview.WebViewFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Only the context passed to the first getInstance call is kept; later calls return the same
 * instance and ignore their argument.
 */
class FarmMissionManager private constructor(private val context: Context) {

    /**
     * An empty key means there is no active session, and reset returns early in that state.
     */
    private var messageKey = ""
    private var sseToken = ""
    /**
     * Set by onOpen or by a token message, and cleared by onClose and resetState; it is one of the
     * three conditions for showing navigation.
     */
    private var isSseConnected = false
    private var missionTypeLoaded = false
    /**
     * True only when the mission's watchYn is "Y" in any case; checkMissionPage does nothing while
     * it is false.
     */
    private var watching = false
    /**
     * Changed only by updateNavigation and resetState; most server checks return early while it is
     * false.
     */
    var isNavigationShown = false
        private set
    /**
     * Once true, the completion check has succeeded: server timeouts no longer restore the stream,
     * page checks stop, and the popup switches to Confirm.
     */
    var isConfirmMission = false
    var isMissionPage = false
    /**
     * When true, the popup shows the Error variant even if the mission was confirmed.
     */
    private var missionError = false
    private var serviceType = VillageType.Village
    private var eventSource: SseEventSource? = null
    var mission: FarmMission? = null
    var navigator: FarmNavigator? = null
    /**
     * Units are milliseconds, connect seconds and read minutes, as applied in connectSse;
     * resetState restores these same defaults.
     */
    private var reconnectTime = 1000L
    private var timeout = 300L
    private var readTimeout = 10L

    companion object {
        @Volatile
        private var instance: FarmMissionManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second null check inside the lock stops two threads from each creating one.
         */
        fun getInstance(context: Context): FarmMissionManager {
            return instance ?: synchronized(this) {
                instance ?: FarmMissionManager(context).also { instance = it }
            }
        }
    }

    /**
     * A missing watchYn leaves watching false; on success this tries to show the navigation, which
     * only works if the stream is already connected.
     */
    private fun fetchMissionType() {
        FarmMissionApi(context).fetchMission(serviceType, messageKey, object : FarmMissionApi.MissionCallback {
            override fun onSuccess(data: FarmMission) {
                mission = data
                watching = data.data?.watchYn?.equals("Y", true) ?: false
                missionTypeLoaded = true
                isMissionPage = true
                updateNavigation(true)
            }

            override fun onFail(message: String) {
                handleMissionError(ParseErrorException("Farm getMissionType API error : $message"))
            }
        })
    }

    /**
     * missionError must be set before showMissionPopup so the popup uses the Error variant; reset
     * then clears the flag and the mission.
     */
    private fun handleMissionError(error: ParseErrorException) {
        FirebaseCrashlytics.getInstance().recordException(error)
        missionError = true
        showMissionPopup()
        reset()
    }

    private fun connectSse() {
        val listener = SseEventDispatcher()
        // The subscribe URL is the configured base with the raw message key appended, e.g. base
        // ".../sub/" and key "k1" give ".../sub/k1".
        val sseRequest = SseRequest.of(URL("${ServerUrls.sseSubscribeUrl}$messageKey"))
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.MINUTES)

        val config = SseConnectionConfig.Builder(sseRequest)
            .reconnectTime(reconnectTime, TimeUnit.MILLISECONDS)

        eventSource = SseEventSource.Builder(listener, config)
            .maxRetries(10)
            .build()

        TreeLogger.log("BackgroundEventSource : ${ServerUrls.sseSubscribeUrl}$messageKey")

        // The listener is attached after the source is built but before start, so no event can
        // arrive without a handler.
        listener.setListener(object : SseEventListener {
            override fun onOpen() {
                // After onClose clears the flag, a reconnect's onOpen runs the completion check
                // again; repeated opens without a close do not.
                if (!isSseConnected) {
                    isSseConnected = true
                    checkMissionSuccess()
                }
            }

            override fun onClose() {
                isSseConnected = false
            }

            // The old source is closed first. During an unconfirmed, visible mission the server is
            // asked to restore the topic, and a fresh stream opens only after that succeeds.
            override fun onServerTimeout(message: String) {
                closeEventSource()
                if (isNavigationShown && !isConfirmMission) {
                    SseTopicApi(context).subscribeTopic(
                        serviceType, messageKey, sseToken, SseTopicAction.RESTORE.label,
                        object : SseTopicApi.SseTopicCallback {
                            override fun onSuccess() {
                                connectSse()
                            }

                            override fun onResultFail(message: String) {
                                handleMissionError(ParseErrorException("Farm setKeepAliveTopic API error : $message"))
                            }

                            // Exceeding the restore limit ends the session quietly, without the
                            // error popup.
                            override fun onRestoreExceeded() {
                                reset()
                            }
                        }
                    )
                } else {
                    handleMissionError(ParseErrorException("Farm sseEvent onServerTimeout error : $message"))
                }
            }

            override fun onHeartbeat() {
                // no-op
            }

            override fun onMessage(data: String) {
                // Token messages are parsed as JSON, e.g. {"sseToken":"abc"} stores "abc" and
                // marks the stream connected; an empty token is ignored. The exact text
                // MISSION_SUCCESS instead triggers a completion check.
                if (data.contains("sseToken")) {
                    val token = JSONObject(data).optString("sseToken", "")
                    if (token.isNotEmpty()) {
                        sseToken = token
                        TreeLogger.log("SseEventHandler : onMessage sseToken = $sseToken")
                        isSseConnected = true
                        updateNavigation(true)
                    }
                } else if (data == "MISSION_SUCCESS") {
                    checkMissionSuccess()
                }
            }

            override fun onServerError(message: String) {
                handleMissionError(ParseErrorException("Farm sseEvent onServerError error : $message"))
            }
        })

        eventSource?.start()
    }

    private fun buildIntentExtras(intent: Intent): Intent {
        // Precedence is Error over Confirm over Ing, e.g. with both flags true the popup type is
        // Error.
        var type = FarmPopupType.Ing
        if (isConfirmMission) type = FarmPopupType.Confirm
        if (missionError) type = FarmPopupType.Error
        TreeLogger.log("getFarmMissionData : $type, isConfirmMission : $isConfirmMission, isMissionError : $missionError")

        val title: String
        var subTitle = ""
        val cancelButton: String
        val confirmButton: String

        // The when covers every popup type, so each val is assigned exactly once; subTitle falls
        // back to empty text when mission data is missing.
        when (type) {
            FarmPopupType.Ing -> {
                title = context.getString(
                    if (serviceType == VillageType.Farm) R.string.farmMissionIngTitle else R.string.villageMissionIngTitle
                )
                subTitle = mission?.data?.naviMsgIng ?: ""
                cancelButton = context.getString(
                    if (serviceType == VillageType.Farm) R.string.farmMissionSubButton else R.string.villageMissionSubButton
                )
                confirmButton = context.getString(R.string.missionIngConfirm)
            }
            FarmPopupType.Confirm -> {
                title = context.getString(
                    if (serviceType == VillageType.Farm) R.string.farmMissionConfirmTitle else R.string.villageMissionConfirmTitle
                )
                subTitle = mission?.data?.naviMsgComp ?: ""
                cancelButton = context.getString(R.string.missionConfirmCancel)
                confirmButton = context.getString(R.string.missionConfirmOk)
            }
            FarmPopupType.Error -> {
                title = context.getString(R.string.missionErrorTitle)
                subTitle = context.getString(
                    if (serviceType == VillageType.Farm) R.string.farmMissionErrorMessage else R.string.villageMissionErrorMessage
                )
                cancelButton = context.getString(R.string.missionErrorCancel)
                confirmButton = context.getString(
                    if (serviceType == VillageType.Farm) R.string.farmMissionSubButton else R.string.villageMissionSubButton
                )
            }
        }

        // The type travels as the enum name; SINGLE_TOP lets an already open popup receive the new
        // extras instead of stacking a second copy.
        intent.putExtra("type", type.name)
        intent.putExtra("title", title)
        intent.putExtra("subTitle", subTitle)
        intent.putExtra("cancelButton", cancelButton)
        intent.putExtra("confirmButton", confirmButton)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        return intent
    }

    fun loadMissionUrl() {
        val url = if (serviceType == VillageType.Farm) {
            ServerUrls.farmAuthCheckUrl
        } else {
            ServerUrls.villageAuthCheckUrl
        }
        navigator?.loadUrl(url)
    }

    /**
     * Navigator calls happen only when the shown state actually changes, so repeated calls with
     * the same argument have no effect.
     */
    fun updateNavigation(show: Boolean) {
        TreeLogger.log("setFarmNavigation > isConnectSse : $isSseConnected, isGetMissionType : $missionTypeLoaded, isShowNavigation : $isNavigationShown")
        if (show) {
            if (isSseConnected && missionTypeLoaded && !isNavigationShown) {
                isNavigationShown = true
                navigator?.setNavigationShown(true)
            }
        } else if (isNavigationShown) {
            isNavigationShown = false
            navigator?.setNavigationShown(false)
        }
    }

    /**
     * Changes only visibility; isNavigationShown stays as it is, so later checks still treat the
     * navigation as shown.
     */
    fun setNavigationVisible(visible: Boolean) {
        navigator?.setVisible(visible)
    }

    /**
     * Missing partitionKey or subId are sent as empty strings; success needs no action, and
     * failure ends the session with the error popup.
     */
    fun reportMissionSuccess() {
        if (!isNavigationShown) return
        val partitionKey = mission?.data?.partitionKey ?: ""
        val subId = mission?.data?.subId ?: ""
        FarmMissionApi(context).postMissionSuccess(
            partitionKey, subId,
            object : FarmMissionApi.MissionSuccessCallback {
                override fun onSuccess() {
                    // no-op
                }

                override fun onFail(message: String) {
                    handleMissionError(ParseErrorException("Farm setMissionSuccess API error : $message"))
                }
            }
        )
    }

    fun showMissionPopup() {
        // The navigator is hidden before the popup opens; NEW_TASK is added because the stored
        // context may not be an Activity.
        navigator?.setVisible(false)
        val intent = Intent(context, FarmMissionPopupActivity::class.java)
        buildIntentExtras(intent)
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun start(
        messageKey: String,
        service: String,
        reconnectTime: String,
        timeout: String,
        readTimeout: String
    ) {
        this.messageKey = messageKey
        // Comparison is against the upper-cased input, so any value that does not match the Farm
        // label becomes Village.
        serviceType = if (service.uppercase() == VillageType.Farm.label) {
            VillageType.Farm
        } else {
            VillageType.Village
        }
        // Parsing stops at the first bad value, e.g. "500", "x", "5" sets reconnectTime to 500 but
        // leaves timeout and readTimeout at their previous values.
        try {
            this.reconnectTime = reconnectTime.toLong()
            this.timeout = timeout.toLong()
            this.readTimeout = readTimeout.toLong()
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }
        // The mission fetch and the stream connect run independently; whichever finishes last
        // makes the navigation appear.
        fetchMissionType()
        connectSse()
    }

    fun checkMissionPage(url: String? = "") {
        // Page checks run only for a visible, watched, unconfirmed mission; a null or empty URL
        // hides the navigator without a server call.
        if (!isNavigationShown || !watching || isConfirmMission) return

        if (url.isNullOrEmpty()) {
            setNavigationVisible(false)
            return
        }

        FarmMissionApi(context).fetchSubpage(
            serviceType, url, messageKey,
            object : FarmMissionApi.CheckMissionCallback {
                override fun onSuccess(data: FarmCheckMissionResponse) {
                    val missionPageYn = data.data?.missionPageYn
                    // Only "Y" in any case counts as a mission page; a null or any other value
                    // hides the navigator.
                    isMissionPage = missionPageYn != null && missionPageYn.equals("Y", true)
                    setNavigationVisible(isMissionPage)
                }

                override fun onFail(message: String) {
                    handleMissionError(ParseErrorException("Farm checkMissionPage API error : $message"))
                }
            }
        )
    }

    fun checkMissionSuccess() {
        // When the status is not "Y", nothing changes and the stream stays open for later
        // MISSION_SUCCESS messages.
        if (!isNavigationShown) return
        FarmMissionApi(context).fetchCheckStatus(
            serviceType, messageKey,
            object : FarmMissionApi.CheckMissionCallback {
                override fun onSuccess(data: FarmCheckMissionResponse) {
                    val completeYn = data.data?.missionCompleteYn
                    if (completeYn != null && completeYn.equals("Y", true)) {
                        // On completion the stream is closed and the END action is sent with no
                        // callback, so its result is not observed.
                        isConfirmMission = true
                        navigator?.onMissionComplete()
                        closeEventSource()
                        SseTopicApi(context).subscribeTopic(
                            serviceType, messageKey, sseToken, SseTopicAction.END.label, null
                        )
                    }
                }

                override fun onFail(message: String) {
                    handleMissionError(ParseErrorException("Farm checkMissionSuccess API error : $message"))
                }
            }
        )
    }

    fun reset() {
        // updateNavigation(false) must run before resetState, because it only notifies the
        // navigator while isNavigationShown is still true.
        if (messageKey.isEmpty()) return
        closeEventSource()
        updateNavigation(false)
        resetState()
    }

    /**
     * serviceType and navigator are left as they are; the event source has already been detached
     * by closeEventSource.
     */
    private fun resetState() {
        messageKey = ""
        sseToken = ""
        isSseConnected = false
        missionTypeLoaded = false
        watching = false
        isNavigationShown = false
        isConfirmMission = false
        isMissionPage = false
        missionError = false
        mission = null
        reconnectTime = 1000L
        timeout = 300L
        readTimeout = 10L
    }

    // Closes the SSE connection on a background coroutine.
    private fun closeEventSource() {
        // eventSource is cleared here and closed later on an IO thread, not before this method returns.
        val source = eventSource
        eventSource = null
        CoroutineScope(Dispatchers.IO).launch {
            source?.close()
        }
    }

    fun openLandingPage() {
        // Returns when no landing URL is set; the URL is reloaded only if the first fragment's web
        // view is not already showing it, and other fragment types always load it.
        val url = mission?.data?.naviLandingUrl ?: return
        val fragment = navigator?.getFragment(0)
        if (fragment is WebViewFragment<*>) {
            val currentUrl = fragment.webView?.getUrl()
            if (url != currentUrl) {
                navigator?.loadUrl(url)
            }
        } else {
            navigator?.loadUrl(url)
        }
    }
}
