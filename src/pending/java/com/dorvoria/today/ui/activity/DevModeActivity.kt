/*
 * Builds a developer settings screen where a tester picks the web server, the message server, two
 * option switches and log printing, and stores them through DevModeSettings. onCreate reads the
 * saved values, wires the fixed buttons to onClick and fetches a server list, and each dev and stg
 * entry in it becomes an extra grid button. Server and message choices stay in fields until Apply.
 * applyChanges then compares them with the values read at construction, saves what changed, and
 * clears session and splash ad data when a server changed. It finishes with a result that tells
 * the caller whether to recreate, while the log switches are saved as soon as they are clicked.
 */
package com.dorvoria.today.ui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import appinfo.AppInfoUtil
import com.dorvoria.today.R
import com.dorvoria.today.database.AppDatabase
import com.dorvoria.today.net.model.ServerDetailData
import com.dorvoria.today.net.model.ServerListResponse
import com.dorvoria.today.widget.EmartWidgetUtil
import com.igaworks.v2.core.AdBrixRm
import com.tms.sdk.api.request.Logout
import config.ApiUrls
import databinding.ActivityDevModeBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import request.ServerListRequest
import util.DevModeSettings
import app.ui.support.DialogHelper
import app.ads.CookieStore as SessionManager
import util.SplashAdPreference
import util.UserCache

/**
 * 개발자용 설정을 위한 Activity
 * 접속서버 설정, 프린트 로그 출력 설정
 */
class DevModeActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Null until the server list request succeeds; while it is null, the message dev button and
     * applyChanges use fixed hosts instead.
     */
    private var serverListResponse: ServerListResponse? = null
    /**
     * Read once at construction and never changed, so applyChanges always compares the current
     * choice with the server in effect when the screen opened.
     */
    private val savedServer: String = DevModeSettings.getWebServerName()
    private var savedMsgServerUrl: String = DevModeSettings.getMsgServerUrl()
    private var serverHost: String = DevModeSettings.getWebServerHost()
    /**
     * Starts equal to savedServer and is changed only by selectServer; names are stored uppercased
     * so they match the button labels.
     */
    private var selectedServer: String = savedServer
    /**
     * Overwritten from the message field in applyChanges, so a typed edit counts even if no
     * message button was pressed.
     */
    private var msgServerUrl: String = savedMsgServerUrl
    private lateinit var binding: ActivityDevModeBinding
    /**
     * Placeholder until onCreate reads the theme's colorButtonNormal; every unselected button is
     * tinted with it.
     */
    private var normalButtonColor = -0x29292a//버튼의 기본색상(라이트)
    /**
     * Snapshot taken at construction and not updated after saving, so the result flag in
     * applyChanges can still tell whether a switch was changed.
     */
    private var mainOptionEnabled: Boolean = DevModeSettings.isMainOption()
    private var subOptionEnabled: Boolean = DevModeSettings.isSubOption()
    /**
     * Holds the dev entries first, then the stg entries; each grid button's position is an index
     * into this list.
     */
    private val serverDetails = mutableListOf<ServerDetailData>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_dev_mode)

        //버튼 normal 색상 가져오기
        val attributes = obtainStyledAttributes(intArrayOf(android.R.attr.colorButtonNormal))
        // Keeps the placeholder color when the theme does not define the attribute.
        normalButtonColor = attributes.getColor(0, -0x29292a)
        attributes.recycle()

        binding.serverDetail = DevModeSettings.getServerDetail()

        val packageInfo = AppInfoUtil.getPackageInfo(this)
        binding.versionText.text = packageInfo?.versionName

        // Only the custom choice shows the stored custom URL here; for other servers,
        // applyWebButtonTint fills the field with the host later.
        if (savedServer == "CUSTOM") {
            binding.customServerInput.setText(DevModeSettings.getCustomServerUrl())
        }
        binding.customMsgServerInput.setText(savedMsgServerUrl)

        binding.switchPrintLog.isChecked = DevModeSettings.isPrintLog()
        binding.switchPrintThreadInfo.isChecked = DevModeSettings.isPrintThreadInfo()

        binding.switchMainOption.isChecked = DevModeSettings.isMainOption()
        binding.switchSubOption.isChecked = DevModeSettings.isSubOption()

        binding.btnWebPrd.setOnClickListener(this)
        binding.btnWebCustom.setOnClickListener(this)
        binding.btnTmsPrd.setOnClickListener(this)
        binding.btnTmsDev.setOnClickListener(this)
        binding.btnClose.setOnClickListener(this)
        binding.btnApply.setOnClickListener(this)
        binding.btnInit.setOnClickListener(this)
        binding.btnSplashAdTest.setOnClickListener(this)
        binding.switchPrintLog.setOnClickListener(this)
        binding.switchPrintThreadInfo.setOnClickListener(this)

        // Tints and host text are applied only when the list arrives; on failure only a toast is
        // shown and no dynamic buttons are added.
        ServerListRequest(this).request(object : ServerListRequest.Callback {
            override fun onFailure() {
                Toast.makeText(
                    this@DevModeActivity,
                    R.string.error_dialog_instore_sub,
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onSuccess(resultResponse: ServerListResponse) {
                serverListResponse = resultResponse
                resultResponse.data?.eapp?.dev?.let {
                    serverDetails.addAll(it)
                }
                resultResponse.data?.eapp?.stg?.let {
                    serverDetails.addAll(it)
                }
                serverDetails.forEachIndexed { index, serverDetailData ->
                    val button = Button(this@DevModeActivity)
                    val params = GridLayout.LayoutParams()
                    // A zero width with column weight 1 makes the buttons share the grid's columns
                    // equally.
                    params.width = 0
                    params.height = GridLayout.LayoutParams.WRAP_CONTENT
                    params.columnSpec = GridLayout.spec(
                        GridLayout.UNDEFINED,
                        GridLayout.FILL,
                        1f
                    )
                    button.layoutParams = params
                    // The label is uppercased the same way as selectServer's name, because
                    // applyWebButtonTint finds the selected button by comparing its text; an entry
                    // named dev2 shows DEV2, and selecting it sets selectedServer to DEV2.
                    button.text = serverDetailData.name?.uppercase()
                    button.setOnClickListener {
                        selectServer(serverDetails[index])
                    }
                    binding.grid.addView(button)
                }
                applyWebButtonTint(savedServer, serverHost)
                applyMsgButtonTint(savedMsgServerUrl)
            }
        })
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            // Both log switches are saved at once, not on Apply.
            R.id.switch_print_log -> {
                DevModeSettings.setPrintLog(this, (v as SwitchCompat).isChecked)
            }
            R.id.switch_print_thread_info -> {
                DevModeSettings.setPrintThreadInfo(this, (v as SwitchCompat).isChecked)
            }
            R.id.btn_web_prd -> {
                selectServer(ServerDetailData("https://eapp.dorvoria.com", "PRD", ""))
            }
            R.id.btn_web_custom -> {
                //직접입력 버튼 클릭 시 서버 도메인을 직접 수정할 수 있음
                selectServer(ServerDetailData("https://eapp.dorvoria.com", "CUSTOM", ""))
            }
            R.id.btn_tms_prd -> {
                msgServerUrl = "https://mtms.dorvoria.com/msg-api/"
                binding.customMsgServerInput.setText(msgServerUrl)
                applyMsgButtonTint(msgServerUrl)
            }
            R.id.btn_tms_dev -> {
                // Uses the first tms dev host, or an empty string before the list has loaded; in
                // both cases the dev button is highlighted, since only the production URL
                // highlights the other button.
                msgServerUrl = serverListResponse?.data?.tms?.dev?.firstOrNull()?.host ?: ""
                binding.customMsgServerInput.setText(msgServerUrl)
                applyMsgButtonTint(msgServerUrl)
            }
            R.id.btn_close -> {
                finish()
            }
            // Nothing is saved until the user confirms the dialog.
            R.id.btn_apply -> {
                DialogHelper.showConfirmDialog(
                    this,
                    getString(R.string.confirm_apply_changes),
                    DialogInterface.OnClickListener { _, _ ->
                        applyChanges()
                    }
                )
            }
            R.id.btn_init -> {
                DialogHelper.showConfirmDialog(
                    this,
                    getString(R.string.confirm_init_dev_mode),
                    DialogInterface.OnClickListener { _, _ ->
                        resetSessionData()
                        // The result always asks the caller to recreate, since both the session
                        // and the dev settings were reset.
                        DevModeSettings.resetDevMode(this)
                        val resultIntent = Intent()
                        resultIntent.putExtra("extra_is_recreate_required", true)
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    }
                )
            }
            R.id.btn_splash_ad_test -> {
                // Open Splash Ads test screen.
                val intent = Intent(this, SplashAdsTestActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * 기존 서버와 변경 서버가 다를 경우에 서버 목록 정보를 기준으로 백엔드 도메인을 설정한다.
     */
    private fun applyChanges() {
        var requireSessionReset = false
        // The custom choice is rewritten even when it is unchanged, because its URL may have been
        // edited, and it always forces a session reset.
        if (savedServer != selectedServer || (selectedServer == "CUSTOM")) {
            DevModeSettings.saveWebServer(this, selectedServer, serverHost)
            requireSessionReset = true
            // The name prefix picks which list the dependent hosts come from. STG1 takes the first
            // stg host for two services, with fixed fallbacks, and saves the fixed host for the
            // third; any other prefix, including PRD and CUSTOM, saves all three fixed hosts.
            if (selectedServer.startsWith("STG")) {
                DevModeSettings.saveCalyxServer(
                    this,
                    serverListResponse?.data?.calyx?.stg?.firstOrNull()?.host
                        ?: "https://api-eapp.dorvoria.com"
                )
                DevModeSettings.saveSsgpayServer(
                    this,
                    serverListResponse?.data?.ssgpay?.stg?.firstOrNull()?.host
                        ?: "https://www.ssgpay.com"
                )
                DevModeSettings.saveSpointServer(this, "https://member.shinsegaepoint.com")
            } else if (selectedServer.startsWith("DEV")) {
                DevModeSettings.saveCalyxServer(
                    this,
                    serverListResponse?.data?.calyx?.dev?.firstOrNull()?.host
                        ?: "https://api-eapp.dorvoria.com"
                )
                DevModeSettings.saveSsgpayServer(
                    this,
                    serverListResponse?.data?.ssgpay?.dev?.firstOrNull()?.host
                        ?: "https://www.ssgpay.com"
                )
                DevModeSettings.saveSpointServer(
                    this,
                    serverListResponse?.data?.spoint?.dev?.firstOrNull()?.host
                        ?: "https://member.shinsegaepoint.com"
                )
            } else {
                DevModeSettings.saveCalyxServer(this, "https://api-eapp.dorvoria.com")
                DevModeSettings.saveSpointServer(this, "https://member.shinsegaepoint.com")
                DevModeSettings.saveSsgpayServer(this, "https://www.ssgpay.com")
            }
        }
        if (selectedServer == "CUSTOM") {
            // The field text is saved as it stands, separately from serverHost.
            DevModeSettings.saveCustomServer(this, binding.customServerInput.text.toString())
        }

        msgServerUrl = binding.customMsgServerInput.text.toString()
        // Any edit of the message field, including clearing it, counts as a change and requires a
        // session reset.
        if (savedMsgServerUrl != msgServerUrl) {
            DevModeSettings.saveMsgServer(this, msgServerUrl)
            requireSessionReset = true
        }

        // The options only change what is stored; changing them does not reset the session by
        // itself.
        if (mainOptionEnabled != binding.switchMainOption.isChecked) {
            DevModeSettings.setMainOption(this, binding.switchMainOption.isChecked)
        }

        if (subOptionEnabled != binding.switchSubOption.isChecked) {
            DevModeSettings.setSubOption(this, binding.switchSubOption.isChecked)
        }

        // 서버 변경 시 세션과 스플래시광고 정보를 함께 초기화한다.
        if (requireSessionReset) {
            resetSessionData()
            clearSplashAdData()
        }

        val resultIntent = Intent()
        // Recreate is requested when a server changed or when either option switch differs from
        // its value at construction.
        resultIntent.putExtra(
            "extra_is_recreate_required",
            requireSessionReset || mainOptionEnabled != binding.switchMainOption.isChecked || subOptionEnabled != binding.switchSubOption.isChecked
        )
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * 저장된 스플래시광고 정보를 백그라운드에서 삭제한다.
     */
    private fun clearSplashAdData() {
        // Runs on a new IO scope that is not tied to the activity, so the deletion continues after
        // finish; the database rows are removed before the preferences are cleared.
        CoroutineScope(Dispatchers.IO).launch {
            AppDatabase.getDatabase(this@DevModeActivity).splashAdDao.deleteAll()
            SplashAdPreference(this@DevModeActivity).clear()
        }
    }

    private fun selectServer(detailData: ServerDetailData) {
        // A missing name counts as PRD and a missing host as the production default.
        val serverNameMayBe = detailData.name?.uppercase() ?: "PRD"
        // Selecting the server that is already selected does nothing, so the host and tints stay
        // as they are.
        if (selectedServer != serverNameMayBe) {
            selectedServer = serverNameMayBe
            // For the custom button this is the production host; applyChanges saves the custom URL
            // itself separately.
            serverHost = detailData.host ?: "https://eapp.dorvoria.com"
            applyWebButtonTint(selectedServer, serverHost)
        }
    }

    /**
     * 세션정보를 초기화한다.
     */
    private fun resetSessionData() {
        // Clears the local session, logs out through AdBrixRm, and sends a Logout request whose
        // result is ignored. It then empties the widget data, the user cache and the API token.
        SessionManager.getInstance().setSession(null)
        AdBrixRm.logout()
        Logout(this).request { _, _ -> }
        EmartWidgetUtil.getInstance().clearWidgetData(this)
        UserCache.getInstance().clear()
        ApiUrls.apiToken = null
    }

    /**
     * 메시지서버 선택 버튼을 화면에 반영한다.
     */
    private fun applyMsgButtonTint(url: String) {
        // Exactly one of the two message buttons is highlighted; any URL other than the production
        // one, including an empty or typed value, highlights the dev button.
        if (url == "https://mtms.dorvoria.com/msg-api/") {
            binding.btnTmsDev.background.setTint(normalButtonColor)
            binding.btnTmsPrd.background.setTint(0xffffb81c.toInt())
        } else {
            binding.btnTmsDev.background.setTint(0xffffb81c.toInt())
            binding.btnTmsPrd.background.setTint(normalButtonColor)
        }
    }

    /**
     * 웹서버 선택 버튼을 화면에 반영한다.
     */
    private fun applyWebButtonTint(name: String, host: String) {
        // Each dynamic grid button and both fixed buttons are highlighted when their label equals
        // name, so the match depends on labels being uppercase.
        for (idx in 0 until binding.grid.childCount) {
            val button:Button = binding.grid.getChildAt(idx) as Button
            if (button.text == name) {
                button.background.setTint(0xffffb81c.toInt())
            } else {
                button.background.setTint(normalButtonColor)
            }
        }
        if (binding.btnWebPrd.text == name) {
            binding.btnWebPrd.background.setTint(0xffffb81c.toInt())
        } else {
            binding.btnWebPrd.background.setTint(normalButtonColor)
        }
        if (binding.btnWebCustom.text == name) {
            binding.btnWebCustom.background.setTint(0xffffb81c.toInt())
        } else {
            binding.btnWebCustom.background.setTint(normalButtonColor)
        }
        // Custom mode unlocks the field for typing; any other server shows its host in a locked
        // field, so selecting a DEV1 entry writes that entry's host.
        if (name == "CUSTOM") {
            binding.customServerInput.isEnabled = true
            binding.customServerInput.requestFocus()
        } else {
            binding.customServerInput.setText(host)
            binding.customServerInput.isEnabled = false
        }
    }

    companion object
}
