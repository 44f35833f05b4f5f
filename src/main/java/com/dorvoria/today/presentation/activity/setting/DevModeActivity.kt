/*
 * Developer settings screen that lets the user pick a web server, a message (TMS) server URL and
 * several debug switches, then stores them in ServerConfig. initView fetches the server list, adds
 * one grid button per dev and stg entry, and highlights the saved choice. Taps go through onClick
 * to selectServerDetail, which updates selectedServerType and apiHost and re-tints the buttons.
 * Apply and reset each run only after a confirmation dialog and finish with an
 * extra_is_recreate_required result, while the open-URL button instead returns a "url" extra.
 * onCreate fills the inputs and switches from ServerConfig before any of this.
 */
package com.dorvoria.today.presentation.activity.setting

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import base.BaseActivity
import com.dorvoria.today.data.local.AppDatabase
import com.dorvoria.today.data.model.setting.ServerDetailData
import com.dorvoria.today.data.model.setting.ServerListResponse
import com.dorvoria.today.data.remote.api.ServerListApi
import com.dorvoria.today.presentation.activity.splash.SplashTestActivity
import com.dorvoria.today.presentation.component.widget.WidgetUtil
import com.tms.sdk.api.request.Logout
import app.ads.BackLinkDataStore
import app.ads.CookieStore
import app.ads.ServerConfig
import app.ads.SplashAdCache
import app.databinding.SettingsBinding
import app.ui.support.DialogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.network.ServerUrls
import org.json.JSONObject
import com.dorvoria.today.R
import app.util.getPackageInfo

//개발자 설정 화면
class DevModeActivity : BaseActivity<SettingsBinding>(), View.OnClickListener {
    /**
     * Stays null until fetchServerList succeeds; while null, applySettings and the TMS dev button
     * fall back to literal hosts or an empty string.
     */
    private var serverList: ServerListResponse? = null

    /**
     * Host passed to setWebServer; starts as the stored URL and is replaced only by
     * selectServerDetail.
     */
    private var apiHost = ServerConfig.webServerUrl

    /**
     * Saved values are read once when the activity instance is created; applySettings compares
     * against them to decide what changed.
     */
    private var savedServerType = ServerConfig.webServerType

    private var savedMessageUrl = ServerConfig.tmsServerUrl

    /**
     * Starts equal to the saved type, so applying without tapping a server button leaves the
     * server untouched unless the type is CUSTOM.
     */
    private var selectedServerType = savedServerType

    private var selectedMessageUrl = savedMessageUrl

    /**
     * Replaced in onCreate by the theme's colorButtonNormal; the literal is only the fallback used
     * there too.
     */
    private var defaultTint = -2697514

    private var savedDebugSwitch = ServerConfig.webViewDebuggable

    /**
     * Compared with locationSwitch, which controls whether the user agent is used.
     */
    private var savedPushSwitch = ServerConfig.useUserAgent

    /**
     * Dev entries come first, then stg entries; each grid button finds its entry here by index.
     */
    private var serverDetails = mutableListOf<ServerDetailData>()

    //적용 확인 시 설정 저장
    private fun applySettings() {
        // Each flag marks one kind of change, and isRestartRequired is true if any of them is set.
        var isServerChanged = false
        var isMessageUrlChanged = false
        var isDebugChanged = false
        var isUserAgentChanged = false
        var isRestartRequired: Boolean

        // 서버 변경 여부 체크
        if (savedServerType == selectedServerType && selectedServerType != "CUSTOM") {
        } else {
            //선택한 서버타입 적용
            ServerConfig.setWebServer(this, selectedServerType, apiHost)
            // CUSTOM is re-applied even when unchanged because its URL can be edited without
            // changing the type.
            isServerChanged = true
            // The branch is chosen by substring, STG checked first: for example "DEV2" uses the
            // dev lists, while PRD, CUSTOM or any other name gets the fixed production hosts. Each
            // list lookup takes the first entry and falls back to the literal when the list is
            // missing or empty.
            if (selectedServerType.contains("STG")) {
                val calyxServerUrl = serverList?.data?.calyx?.stg?.firstOrNull()?.host ?: "https://api.shop.example"
                ServerConfig.setCalyxServerUrl(this, calyxServerUrl)
                val ssgPayServerUrl = serverList?.data?.ssgpay?.stg?.firstOrNull()?.host ?: "https://www.pay.example"
                ServerConfig.setSsgPayServerUrl(this, ssgPayServerUrl)
                // In the STG branch SPoint always gets the literal, whatever serverList holds.
                ServerConfig.setSPointServerUrl(this, "https://member.points.example")
                val messageServerUrl = serverList?.data?.calyxMessaging?.stg?.firstOrNull()?.host ?: "https://message.shop.example"
                ServerConfig.setMessageServerUrl(this, messageServerUrl)
            } else if (selectedServerType.contains("DEV")) {
                //api Server 변경
                val calyxServerUrl: String = serverList?.data?.calyx?.dev?.firstOrNull()?.host ?: "https://api.shop.example"
                ServerConfig.setCalyxServerUrl(this, calyxServerUrl)
                //ssgPay Server 변경
                val ssgPayServerUrl: String = serverList?.data?.ssgpay?.dev?.firstOrNull()?.host ?: "https://www.pay.example"
                ServerConfig.setSsgPayServerUrl(this, ssgPayServerUrl)

                //spoint Server 변경
                val spointServerUrl: String = serverList?.data?.spoint?.dev?.firstOrNull()?.host ?: "https://member.points.example"
                ServerConfig.setSPointServerUrl(this, spointServerUrl)
                //메세지 서버 변경
                val messageServerUrl = serverList?.data?.calyxMessaging?.dev?.firstOrNull()?.host ?: "https://message.shop.example"
                ServerConfig.setMessageServerUrl(this, messageServerUrl)
            } else {
                ServerConfig.setCalyxServerUrl(this, "https://api.shop.example")
                ServerConfig.setSPointServerUrl(this, "https://member.points.example")
                ServerConfig.setSsgPayServerUrl(this, "https://www.pay.example")
                ServerConfig.setMessageServerUrl(this, "https://message.shop.example")
            }
        }

        // The custom URL is taken from phoneInput after setWebServer has stored the type.
        if (selectedServerType == "CUSTOM") {
            ServerConfig.setCustomWebServerUrl(this, binding.phoneInput.text.toString())
        }


        // TMS 서버 변경 여부 체크
        selectedMessageUrl = binding.emailInput.text.toString()
        if (savedMessageUrl != selectedMessageUrl) {
            ServerConfig.setTmsServerUrl(this, selectedMessageUrl)
            isMessageUrlChanged = true
        }

        // DebugSet
        if (savedDebugSwitch != binding.darkModeSwitch.isChecked) {
            ServerConfig.setWebViewDebuggable(this, binding.darkModeSwitch.isChecked)
            isDebugChanged = true;
        }

        // UserAgent 사용 여부
        if (savedPushSwitch != binding.locationSwitch.isChecked) {
            ServerConfig.setUseUserAgent(this, binding.locationSwitch.isChecked)
            isUserAgentChanged = true;
        }

        // 서버 변경 시 로그아웃 후 캐쉬 지우기
        if (isServerChanged || isMessageUrlChanged) {
            logout()
            clearCacheAsync()
        }


        isRestartRequired = isServerChanged || isMessageUrlChanged || isDebugChanged || isUserAgentChanged
        setResult(RESULT_OK, Intent().apply {
            putExtra("extra_is_recreate_required", isRestartRequired)
        })
        // finish() runs right away, so the cache clearing launched above may still be running
        // after the screen closes.
        finish()
    }

    //Room DB Cache 삭제(splash 이미지, 결제 배너 출력 여부)
    private fun clearCacheAsync() {
        // Runs on the IO dispatcher because it touches Room and stored images.
        CoroutineScope(Dispatchers.IO).launch {
            val db = AppDatabase.getInstance(this@DevModeActivity)
            db.payBannerDao().deleteAll()

            SplashAdCache(this@DevModeActivity).clearImages()
        }
    }

    private fun selectServerDetail(data: ServerDetailData) {
        // A null name is treated as PRD. Tapping the type that is already selected does nothing,
        // so phoneInput is not overwritten again.
        val serverType = data.name?.uppercase() ?: "PRD"
        if (selectedServerType != serverType) {
            selectedServerType = serverType
            // When the entry has no host, the same literal is used both for apiHost and for the
            // text shown in phoneInput.
            apiHost = data.host ?: "https://app.shop.example"
            updateServerButtons(selectedServerType, data.host ?: "https://app.shop.example")
        }
    }

    //유저 로그아웃
    private fun logout() {
        // Clears cookies, sends a Logout request whose response handler does nothing, and clears
        // widget data, popup data and the site domain.
        CookieStore.getInstance().removeCookiesExcept(this, null, null)
        Logout(this).request { status: String?, json: JSONObject? -> this.onLogoutResponse(status, json) }
        WidgetUtil.getWidgetUtil().clearWidgetData(this)
        BackLinkDataStore.getInstance().clearPopup()
        ServerUrls.setSiteDomain(null)
    }

    private fun onLogoutResponse(status: String?, json: JSONObject?) {
    }

    private fun updateMessageUrlTint(url: String) {
        // Only the exact production push URL highlights confirmButton; any other value, including
        // an empty one, highlights resetButton.
        if (url == "https://push.shop.example/msg-api/") {
            binding.resetButton.background.setTint(defaultTint)
            binding.confirmButton.background.setTint(-18404)
        } else {
            binding.resetButton.background.setTint(-18404)
            binding.confirmButton.background.setTint(defaultTint)
        }
    }

    //선택한 서버의 tint값 변경
    private fun updateServerButtons(serverType: String, url: String) {
        // Buttons are matched by their text. For example, with serverType "DEV" the grid button
        // labelled "DEV" gets the highlight tint and every other button gets defaultTint.
        for (i in 0 ..< binding.optionGrid.childCount) {
            val button = binding.optionGrid.getChildAt(i) as Button
            if (button.text == serverType) {
                button.background.setTint(-18404)
            } else {
                button.background.setTint(defaultTint)
            }
        }

        // helpButton and shareButton sit outside the grid and are matched the same way.
        if (binding.helpButton.text == serverType) {
            binding.helpButton.background.setTint(-18404)
        } else {
            binding.helpButton.background.setTint(defaultTint)
        }

        if (binding.shareButton.text == serverType) {
            binding.shareButton.background.setTint(-18404)
        } else {
            binding.shareButton.background.setTint(defaultTint)
        }

        // phoneInput is editable only for CUSTOM; for any other type it shows the URL and is
        // locked.
        if (serverType == "CUSTOM") {
            binding.phoneInput.isEnabled = true
            binding.phoneInput.requestFocus()
        } else {
            binding.phoneInput.setText(url)
            binding.phoneInput.isEnabled = false
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.helpButton.setOnClickListener(this)
        binding.shareButton.setOnClickListener(this)
        binding.resetButton.setOnClickListener(this)
        binding.confirmButton.setOnClickListener(this)
        binding.saveButton.setOnClickListener(this)
        binding.backButton.setOnClickListener(this)
        binding.clearButton.setOnClickListener(this)
        binding.deleteButton.setOnClickListener(this)
        binding.cancelButton.setOnClickListener(this)
        binding.notifySwitch.setOnClickListener(this)
        binding.marketingSwitch.setOnClickListener(this)

        // The fetch is asynchronous. If it fails, only a toast is shown: the grid stays empty and
        // the saved choice is not highlighted.
        ServerListApi(this).fetchServerList(object : ServerListApi.ServerListListener {
            override fun onSuccess(resultResponse: ServerListResponse) {
                serverList = resultResponse
                // Dev entries are added before stg entries, which fixes the grid order and the
                // indexes used below.
                resultResponse.data?.eapp?.dev?.let { serverDetails.addAll(it) }
                resultResponse.data?.eapp?.stg?.let { serverDetails.addAll(it) }
                //서버 토글 표시
                serverDetails.forEachIndexed { index, data ->
                    val newButton = Button(this@DevModeActivity).apply {
                        layoutParams = GridLayout.LayoutParams().apply {
                            width = 0
                            height = GridLayout.LayoutParams.WRAP_CONTENT
                            columnSpec = GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1f)
                        }
                        text = data.name?.uppercase()
                        // The listener looks up the entry by its captured index in serverDetails.
                        setOnClickListener { serverDetails[index].let { data -> selectServerDetail(data) } }
                    }
                    binding.optionGrid.addView(newButton)
                }
                // Called only after the grid buttons exist so that the saved server can be
                // highlighted.
                updateServerButtons(savedServerType, apiHost)
                updateMessageUrlTint(savedMessageUrl)
            }

            override fun onFailure() {
                Toast.makeText(this@DevModeActivity, R.string.msg_server_list_failed, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): SettingsBinding = SettingsBinding.inflate(layoutInflater)

    override fun onClick(view: View?) {
        // A null view is ignored.
        view ?: return

        when (view.id) {
            R.id.btn_back -> finish()

            R.id.btn_apply -> {
                // applySettings runs only from the dialog's positive-action callback.
                DialogHelper.showMessageWithAction(this@DevModeActivity, getString(R.string.msg_apply_confirm)) { dialog, which -> onApplyConfirmed(dialog, which) }
            }

            R.id.btn_reset -> {
                DialogHelper.showMessageWithAction(this@DevModeActivity, getString(R.string.msg_reset_confirm)) { dialog, which -> onLogoutConfirmed(dialog, which) }
            }

            //운영 서버 선택
            R.id.btn_server_prd -> {
                // PRD and CUSTOM use a locally built entry with the fixed host. For CUSTOM that
                // host goes into apiHost, and the typed URL is stored separately in applySettings.
                selectServerDetail(ServerDetailData("https://app.shop.example", "PRD", ""))
            }

            //커스텀 서버 선택
            R.id.btn_server_custom -> {
                selectServerDetail(ServerDetailData("https://app.shop.example", "CUSTOM", ""))
            }


            R.id.btn_tms_dev -> {
                // Falls back to an empty string when the list has not loaded; applySettings then
                // saves that empty text only if the field is left that way.
                selectedMessageUrl = serverList?.data?.tms?.dev?.firstOrNull()?.host ?: ""
                binding.emailInput.setText(selectedMessageUrl)
                updateMessageUrlTint(selectedMessageUrl)
            }

            R.id.btn_tms_prd -> {
                selectedMessageUrl = "https://push.shop.example/msg-api/"
                binding.emailInput.setText(selectedMessageUrl)
                updateMessageUrlTint(selectedMessageUrl)
            }

            //SplashTestActivity 화면 이동
            R.id.btn_splash_test -> {
                val intent = Intent(this, SplashTestActivity::class.java)
                startActivity(intent)
            }

            R.id.btn_open_url -> {
                val input = binding.nameInput.text.toString().trim().toString()
                if (input.isEmpty()) {
                    Toast.makeText(this, getString(R.string.msg_url_empty), Toast.LENGTH_SHORT).show()
                    return
                }

                val fullUrl = if (input.startsWith("http://", true) || input.startsWith("https://", true)) input
                else "https://$input"

                val resultIntent = Intent().apply {
                    putExtra("url", fullUrl) // 페이지 경로 전달
                }

                setResult(RESULT_OK, resultIntent)
                finish()
            }

            R.id.switch_print_log -> {
                // Both log switches are written immediately, unlike the other switches, which wait
                // for apply.
                ServerConfig.setPrintLog(this, (view as SwitchCompat).isChecked)
            }

            R.id.switch_print_thread_info -> {
                ServerConfig.setPrintThreadInfo(this, (view as SwitchCompat).isChecked)
            }
        }
    }

    private fun onApplyConfirmed(dialog: DialogInterface, which: Int) {
        applySettings()
    }

    /**
     * Reset always asks the caller to recreate, whatever was changed.
     */
    private fun onLogoutConfirmed(dialog: DialogInterface, which: Int) {
        logout()
        ServerConfig.reset(this)
        setResult(RESULT_OK, Intent().apply {
            putExtra("extra_is_recreate_required", true)
        })
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the theme's button color with the same literal as fallback, and recycles the
        // TypedArray before returning the value.
        defaultTint = obtainStyledAttributes(intArrayOf(android.R.attr.colorButtonNormal)).run {
            val colorId = getColor(0, -2697514)
            recycle()
            colorId
        }

        binding.setListener(ServerConfig.devModeLevel)

        binding.statusText.text = getPackageInfo()?.versionName
        // For non-CUSTOM types phoneInput is filled later by updateServerButtons, after the list
        // loads.
        if (savedServerType == "CUSTOM") {
            binding.phoneInput.setText(ServerConfig.customWebServerUrl)
        }

        binding.emailInput.setText(savedMessageUrl)

        // Switches start from ServerConfig; only darkModeSwitch and locationSwitch are compared
        // with the saved values on apply.
        binding.notifySwitch.isChecked = ServerConfig.printLogEnabled
        binding.marketingSwitch.isChecked = ServerConfig.printThreadInfoEnabled
        binding.darkModeSwitch.isChecked = ServerConfig.webViewDebuggable
        binding.locationSwitch.isChecked = ServerConfig.useUserAgent
    }

    companion object
}
