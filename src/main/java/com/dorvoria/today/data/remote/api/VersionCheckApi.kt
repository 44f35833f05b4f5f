/*
 * Asks the server for app version data with a POST and routes the reply. If a system-check list is
 * present, it is saved and an exit dialog is shown. Otherwise the parsed response and site domain
 * are stored, seasonal animation settings are applied, and update info goes to the listener. If
 * mapping or any later step throws, handleVersionFallback reads the same fields by hand from the
 * raw JSON. A transport failure reports onResult(true), while a false result code or a failed
 * fallback reports onResult(false).
 */
package com.dorvoria.today.data.remote.api

import app.ads.AccountManager
import android.content.Context
import app.network.callback.ApiCallback
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.data.model.common.SeasonResponse
import com.dorvoria.today.data.model.version.VersionResponse
import com.google.gson.Gson
import app.dialog.ExitDialog
import image.ImagePreloader
import logging.Logger
import app.network.ApiRequest
import org.json.JSONObject
import com.dorvoria.today.R
import app.network.ServerUrls
import update.VersionUpdateInfo

class VersionCheckApi(
    private val context: Context,
    private val callBack: VersionCheckListener,
) {
    interface VersionCheckListener {
        fun onResult(success: Boolean)

        fun onUpdateRequired(info: VersionUpdateInfo)
    }

    /**
     * Assigned in checkVersion just before sending. While it is still null, the fallback's
     * setRequestType call is skipped.
     */
    private var apiRequest: ApiRequest? = null

    /**
     * The push token is looked up with the version URL, and the caller's hashKey travels as
     * paramCode.
     */
    private fun buildParams(
        url: String,
        hashKey: String,
    ): Map<String, String> =
        mapOf(
            "app_id" to context.getString(R.string.appId),
            "market" to "t_store",
            "version" to "5.2.4",
            "dtk" to AppHelper.getPushToken(context, url),
            "paramCode" to hashKey,
        )

    /**
     * Prefers the server's display string. For example, with latestVersionString "" the result is
     * AppHelper.normalizeDots(latestVersion).
     */
    private fun resolveVersionString(
        latestVersion: String,
        latestVersionString: String?,
    ): String =
        if (latestVersionString.isNullOrEmpty()) {
            AppHelper.normalizeDots(latestVersion)
        } else {
            latestVersionString
        }

    private fun handleVersionResponse(responseStr: String) {
        val vres = Gson().fromJson(responseStr, VersionResponse::class.java)

        // 시스템 점검 중인 경우
        if (vres.getSystemCheckList() != null && vres.getSystemCheckList().isNotEmpty()) {
            val json = Gson().toJson(vres.getSystemCheckList())
            AccountManager.getInstance(context).putString("SYSTEM_TIME", json)
            ExitDialog(context).show()
            return
        }

        // Clears any SYSTEM_TIME saved by an earlier check once no system check is pending.
        AccountManager.getInstance(context).putString("SYSTEM_TIME", null)
        AccountManager.getInstance(context).setVersionResponse(vres)
        // The domain is saved before the result-code check, so even a false result updates it.
        saveSiteDomain(vres.getSiteDomain())

        // If an exception is thrown after this point, the fallback still runs even though the
        // response and domain are already stored.
        if (!vres.getResultCode()) {
            callBack.onResult(false)
            return
        }

        if (vres.getSeasonAniInfo() != null) {
            applySeasonAnimation(vres)
        }

        val latestVersion = vres.getLatestVersion() ?: ""
        val latestVersionString = vres.getLatestVersionString() ?: ""
        val vinfo =
            VersionUpdateInfo(
                resolveVersionString(latestVersion, latestVersionString),
                vres.getUpdateForcibly(),
                vres.getUpdateTitle(),
                vres.getUpdateMessage(),
            )

        // Called for every successful result, whether or not updateForcibly is set.
        callBack.onUpdateRequired(vinfo)
    }

    /**
     * Uses getString on all six keys, so a single missing key throws and ends in onResult(false).
     */
    private fun handleVersionFallback(json: JSONObject) {
        // VersionResponse 매핑 실패 시, 수동 파싱
        try {
            val version = json.getString("latestVersion")
            val verStr = json.getString("latestVersionString")
            val verString = resolveVersionString(version, verStr)
            val forceUpdate = json.getString("updateForcibly")
            val updateTitle = json.getString("updateTitle")
            val updateMessage = json.getString("updateMessage")

            val vinfo = VersionUpdateInfo(verString, forceUpdate, updateTitle, updateMessage)
            callBack.onUpdateRequired(vinfo)
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
            apiRequest?.setRequestType(1)
            callBack.onResult(false)
        }
    }

    private fun applySeasonAnimation(vres: VersionResponse) {
        val seasonInfo = SeasonResponse.getInstance()

        vres.getSeasonAniInfo()?.maxOpacity?.let { seasonInfo.maxOpacity = it }
        vres.getSeasonAniInfo()?.maxRatio?.let { seasonInfo.maxRatio = it }
        vres.getSeasonAniInfo()?.minOpacity?.let { seasonInfo.minOpacity = it }
        vres.getSeasonAniInfo()?.minRatio?.let { seasonInfo.minRatio = it }
        vres.getSeasonAniInfo()?.duration?.let { seasonInfo.duration = it }
        vres.getSeasonAniInfo()?.interval?.let { seasonInfo.interval = it }

        vres.getSeasonAniInfo()?.imgUrlDefault?.let { url ->
            ImagePreloader(context, url)
        }
    }

    /**
     * A non-empty domain updates ServerUrls and pk_last_site_domain. A null or empty one clears
     * only the stored preference and leaves ServerUrls unchanged.
     */
    private fun saveSiteDomain(siteDomain: String?) {
        if (siteDomain != null && siteDomain.isNotEmpty()) {
            ServerUrls.setSiteDomain(siteDomain)
            Logger.debug("SITE_DOMAIN : ${ServerUrls.getSiteDomain()}")
            AccountManager.getInstance(context).putString("pk_last_site_domain", siteDomain)
        } else {
            Logger.info("SITE_DOMAIN is null or empty: $siteDomain")
            AccountManager.getInstance(context).putString("pk_last_site_domain", null)
        }
    }

    /**
     * Entry point of the class. Each call replaces apiRequest and sends a new request.
     */
    fun checkVersion(hashKey: String) {
        val url = ServerUrls.getAppVersionUrl()
        val params = buildParams(url, hashKey)

        val request =
            ApiRequest(
                context,
                url,
                ApiRequest.HttpMethod.POST,
                params,
                true,
                object : ApiCallback {
                    override fun onSuccess(response: JSONObject) {
                        try {
                            val responseStr = response.toString()
                            handleVersionResponse(responseStr)
                        } catch (e: Exception) {
                            AppHelper.logNonFatal(e)
                            handleVersionFallback(response)
                        }
                    }

                    override fun onFailure() {
                        // A transport failure reports true, the opposite of the false sent for a
                        // failed result code.
                        callBack.onResult(true)
                    }
                },
            )
        apiRequest = request
        request.sendRequest()
    }
}
