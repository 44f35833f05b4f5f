/*
 * Coordinates the push-message SDK with the app's own server. setTmsConfig sends the agreement to
 * the SDK. updateMarketingFlags then copies the SDK's notification and marketing flags to the
 * server through AppInfoApi, stores them locally and can show a confirmation dialog. Results come
 * back as short codes: "01" when the SDK call fails, "02" when the server update fails and "00" on
 * success. loadAgreement and updateServiceReceive only forward PushApi listener calls unchanged.
 * Each method uses its own context parameter, which shadows the class's context field.
 */
package com.dorvoria.today.data.remote.api

import android.content.Context
import app.ads.AccountManager
import app.ui.support.DialogHelper
import com.tms.sdk.TMS
import com.tms.sdk.api.request.SetConfig
import com.dorvoria.today.presentation.fragment.setting.SettingFragment
import com.dorvoria.today.R
import org.json.JSONObject
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TmsConfigApi(private val context: Context) {
    interface TmsConfigListener {
        fun onResult(result: String)
    }

    fun setTmsConfig(
        context: Context,
        agree: String?,
        showAlertYn: String,
        resultCallback: TmsConfigListener
    ) {
        val setConfig = SetConfig(context)
        // The same agree value is passed as both request arguments. Only error code "000", matched
        // in any case, continues to the server update, which reads both flags from the TMS
        // instance inside this callback.
        setConfig.request(agree, agree) { errorCode: String, response: JSONObject? ->
            if ("000".equals(errorCode, ignoreCase = true)) {
                val notiFlag = TMS.getInstance(context).getNotiFlag()
                val mktFlag = TMS.getInstance(context).getMktFlag()
                updateMarketingFlags(context, notiFlag, mktFlag, showAlertYn, resultCallback)
                Logger.logInfo("TMS SetConfig response code : $errorCode")
            } else {
                Logger.logError("TMS SetConfig request error : $errorCode")
                resultCallback.onResult("01")
            }
        }
    }

    fun loadAgreement(
        context: Context,
        type: SettingFragment.AgreeTarget,
        resultCallback: PushApi.PushListListener
    ) {
        PushApi(context).fetchPushCategories(type, object : PushApi.PushListListener {
            override fun onPushListLoaded(success: Boolean, isAgree: String) {
                resultCallback.onPushListLoaded(success, isAgree)
            }

            override fun onPushListFailed() {
                resultCallback.onPushListFailed()
            }
        })
    }

    fun updateServiceReceive(
        context: Context,
        settingsType: SettingFragment.AgreeTarget,
        category: String,
        receiveYN: String,
        resultCallback: PushApi.PushResultListener
    ) {
        PushApi(context).updatePushCategory(
            settingsType, category, receiveYN,
            object : PushApi.PushResultListener {
                override fun onPushResultSucceeded() {
                    resultCallback.onPushResultSucceeded()
                }

                override fun onPushResultFailed() {
                    resultCallback.onPushResultFailed()
                }
            })
    }

    private fun updateMarketingFlags(
        context: Context,
        notiFlag: String,
        mktFlag: String,
        showAlertYn: String,
        listener: TmsConfigListener
    ) {
        val api = AppInfoApi(context)
        api.updatePushSettings(notiFlag, mktFlag, object : AppInfoApi.PushToggleListener {
            override fun onPushToggleSucceeded() {
                val cal = Calendar.getInstance()
                // Formats today as an eight-digit year, month and day string and stores it as
                // marketing_push_off_date together with the new flag, whether or not mktFlag is Y.
                val today = SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(cal.time)
                AccountManager.getInstance(context)
                    .putString("marketing_push_flag", mktFlag)
                AccountManager.getInstance(context)
                    .putString("marketing_push_off_date", today)
                // When showAlertYn is Y, the "00" result waits until the dialog's confirm callback
                // runs; otherwise it is reported at once.
                if (showAlertYn.equals("Y", ignoreCase = true)) {
                    val alertMsg = if (mktFlag.equals("Y", ignoreCase = true)) {
                        context.getString(R.string.marketing_push_agree_message)
                    } else {
                        context.getString(R.string.marketing_push_disagree_message)
                    }
                    DialogHelper.showDateMessage(
                        context,
                        alertMsg,
                    ) { dialog, which -> onDialogConfirmed(listener)
                    }
                } else {
                    listener.onResult("00")
                }
            }

            override fun onPushToggleFailed() {
                // Local storage is left unchanged when the server update fails.
                listener.onResult("02")
            }

            private fun onDialogConfirmed(listener: TmsConfigListener) {
                listener.onResult("00")
            }
        })
    }
}
