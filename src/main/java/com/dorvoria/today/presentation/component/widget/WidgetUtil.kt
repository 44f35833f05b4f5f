/*
 * Schedules and performs refreshes of the cached widget data, and opens app screens from widget
 * taps. getWidgetInfo first checks that a widget is placed. It then redraws from the cache when in
 * power-save, offline, without auto-login or without a saved version, and fetches otherwise.
 * WidgetDataCallback stores a good response as JSON under "WIDGET_DATA", redraws and schedules the
 * next run; a failure redraws and cancels the alarm. Redrawing sends an update broadcast to each
 * of seven provider classes, and providers such as BarcodeWidgetView4x1 read the cache in
 * onUpdate. The alarm and boot broadcasts arrive at onReceive and restart the cycle.
 */
package com.dorvoria.today.presentation.component.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.widget.Toast
import app.ads.AccountManager
import app.network.ServerUrls
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.AppLogger
import com.dorvoria.today.core.util.DateUtil
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.core.util.NetworkChecker
import com.dorvoria.today.data.model.common.WidgetResponse
import com.dorvoria.today.data.remote.api.AppInfoApi
import com.dorvoria.today.presentation.activity.barcode.WidgetBarcodeActivity
import com.google.gson.Gson
import com.dorvoria.today.R
import security.crypto.Code128Encoder
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Calendar
import java.util.Date

/**
 * Serves both as a receiver the system creates and as the singleton from getWidgetUtil; it holds
 * no instance fields, so both kinds of instance behave alike.
 */
class WidgetUtil : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        // The second literal equals WIDGET_ALARM_ACTION. Boot is handled too, because alarms do
        // not survive a reboot and this path sets the next one.
        if (action != null && (action == "android.intent.action.BOOT_COMPLETED" || action == "widget.make.action")) {
            AppLogger.writeLog(context, "action: $action, alarm manager onReceive call.")
            // Empty log code and forceUpdate false, so in power-save mode this only redraws.
            getWidgetInfo(context, false, "")
        }
    }

    // 타이머 시작
    private fun setAlarm(context: Context, timeInMillis: Long) {
        AppLogger.writeLog(context, "set AlarmManager, delay: " + DateUtil.formatDate(Date(timeInMillis), "yyyy-MM-dd, HH:mm:ss"))

        // Same action, class and request code as in cancelAlarm, so cancelAlarm matches this exact
        // pending intent.
        val pendingIntent = createWidgetPendingIntent(context, WIDGET_ALARM_ACTION, WidgetUtil::class.java)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // One-shot alarm that may fire during Doze. The next one is set after a successful or a
        // skipped fetch.
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent)
    }

    // 타이머 삭제
    private fun cancelAlarm(context: Context) {
        // Cancels the alarm and then the pending intent itself, so the next
        // createWidgetPendingIntent builds a fresh one.
        val pendingIntent = createWidgetPendingIntent(context, WIDGET_ALARM_ACTION, WidgetUtil::class.java)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()

        AppLogger.writeLog(context, "removed alarm manager.")
    }

    // 다음 날 0시부터 15분 이내의 임의 시각
    private fun nextAlarmTime(): Long {
        // Example: called at 14:20, the calendar moves to 00:00:00 of the next day. Milliseconds
        // are not cleared, so the current millisecond value stays in the base.
        val tCal = Calendar.getInstance()
        tCal.set(Calendar.HOUR_OF_DAY, 0)
        tCal.set(Calendar.MINUTE, 0)
        tCal.set(Calendar.SECOND, 0)
        tCal.add(Calendar.DAY_OF_MONTH, 1)

        // Math.random() is in [0, 1), so the offset stays below 15 minutes; 0.5 gives 450,000 ms,
        // which is 7.5 minutes after midnight.
        return (tCal.timeInMillis + (Math.random() * 1000 * 60 * 15)).toLong()
    }

    fun refreshWidgetData(context: Context, logCode: String) {
        // The impression is sent even when widgets remain; the alarm is cancelled only when no
        // widget of the seven types is left.
        AppInfoApi(context).sendWidgetImpression(logCode)
        if (!hasActiveWidgets(context)) {
            cancelAlarm(context)
        }
    }

    fun getWidgetInfo(context: Context, forceUpdate: Boolean, logCode: String = "") {
        AppLogger.writeLog(context, "getWidgetInfo call, type: $logCode")

        // With no widgets placed, nothing is fetched or scheduled, so the alarm cycle ends here.
        if (!hasActiveWidgets(context)) {
            return
        }

        // 저전력모드
        if (AppHelper.isPowerSaveMode(context) && !forceUpdate) {
            AppLogger.writeLog(context, "절전모드..")
            Toast.makeText(context, context.getString(R.string.widget_power_save_mode), Toast.LENGTH_SHORT).show()
            callUpdateWidget(context)
            scheduleNextAlarm(context)
            return
        }

        // After migration, an empty LAST_VERSION is set to a fixed value before isVersionSaved is
        // consulted below.
        AppHelper.migrateLastVersion(context)
        AccountManager.getInstance(context).apply {
            val lastVersion = getStringOr("LAST_VERSION", "")
            if (lastVersion.isNullOrEmpty())
                putString("LAST_VERSION", "5.2.4")
        }

        // Redraws cached data without fetching and sets the next alarm.
        if (NetworkChecker.isOffline(context)
            || !LinkHelper.isAutoLogin(context)
            || !AppHelper.isVersionSaved(context)
        ) {
            AppLogger.writeLog(context, "network fail or not auto login or not latest version..")
            callUpdateWidget(context)
            scheduleNextAlarm(context)
            return
        }

        val api = AppInfoApi(context)
        // The callback keeps this instance and the context until the request answers, and it
        // decides between scheduling and cancelling.
        api.fetchWidget(logCode, WidgetDataCallback(context, this))
    }

    private class WidgetDataCallback(
        private val mContext: Context,
        private val mWidgetUtil: WidgetUtil
    ) : AppInfoApi.WidgetListener {
        /**
         * Only a response with a personal block counts as success; anything else takes the failure
         * path.
         */
        override fun onWidgetLoaded(fwResponse: WidgetResponse) {
            val personal = fwResponse?.personal
            if (personal != null) {
                try {
                    // A null or empty point value is stored as "0", so providers append the point
                    // unit to a number.
                    if (personal.sSpoint.isNullOrEmpty()) personal.sSpoint = "0"

                    AppLogger.writeLog(mContext, "callGetWidgetDataApi success, call remakeAlarm..")
                    // The cache is written before the update broadcasts go out, so each provider's
                    // onUpdate reads the new data.
                    AccountManager.getInstance(mContext).putString("WIDGET_DATA", Gson().toJson(fwResponse, WidgetResponse::class.java))

                    mWidgetUtil.callUpdateWidget(mContext)
                    mWidgetUtil.scheduleNextAlarm(mContext)
                } catch (e: Exception) {
                    AppHelper.logNonFatal(e)
                    onWidgetFailed()
                }
            } else {
                onWidgetFailed()
            }
        }

        /**
         * After this, no scheduled refresh happens until something calls getWidgetInfo again, such
         * as a refresh tap, a new widget or a boot.
         */
        override fun onWidgetFailed() {
            AppLogger.writeLog(mContext, "callGetWidgetDataApi fail..")
            mWidgetUtil.callUpdateWidget(mContext)
            mWidgetUtil.cancelAlarm(mContext)
        }
    }

    private fun sendUpdateBroadcast(context: Context, widgetClass: Class<*>, appWidgetManager: AppWidgetManager) {
        // Explicit broadcast to one provider class carrying all its current ids; with none placed,
        // the id array is empty.
        val updateIntent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        updateIntent.setClass(context, widgetClass)
        updateIntent.putExtra(
            AppWidgetManager.EXTRA_APPWIDGET_IDS,
            appWidgetManager.getAppWidgetIds(ComponentName(context, widgetClass))
        )
        context.sendBroadcast(updateIntent)
    }

    private fun callUpdateWidget(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)

        AppLogger.writeLog(context, "callUpdateWidget call, send broadcast message..")

        // A new widget type must be listed both here and in hasActiveWidgets, or it will not be
        // redrawn or keep the alarm running.
        sendUpdateBroadcast(context, BarcodeWidgetView::class.java, appWidgetManager)
        sendUpdateBroadcast(context, BarcodeWidgetView2x2::class.java, appWidgetManager)
        sendUpdateBroadcast(context, BarcodeWidgetView4x1::class.java, appWidgetManager)
        sendUpdateBroadcast(context, PayWidget1X1::class.java, appWidgetManager)
        sendUpdateBroadcast(context, PayWidget1X1Dark::class.java, appWidgetManager)
        sendUpdateBroadcast(context, PayWidget2X2::class.java, appWidgetManager)
        sendUpdateBroadcast(context, PayWidget2X2Dark::class.java, appWidgetManager)
    }

    private fun scheduleNextAlarm(context: Context) {
        setAlarm(context, nextAlarmTime())
    }

    private fun hasActiveWidgets(context: Context): Boolean {
        val widgetManager = AppWidgetManager.getInstance(context)
        val ids = intArrayOf(
            widgetManager.getAppWidgetIds(ComponentName(context, BarcodeWidgetView::class.java)).size,
            widgetManager.getAppWidgetIds(ComponentName(context, BarcodeWidgetView4x1::class.java)).size,
            widgetManager.getAppWidgetIds(ComponentName(context, BarcodeWidgetView2x2::class.java)).size,
            widgetManager.getAppWidgetIds(ComponentName(context, PayWidget1X1::class.java)).size,
            widgetManager.getAppWidgetIds(ComponentName(context, PayWidget1X1Dark::class.java)).size,
            widgetManager.getAppWidgetIds(ComponentName(context, PayWidget2X2::class.java)).size,
            widgetManager.getAppWidgetIds(ComponentName(context, PayWidget2X2Dark::class.java)).size,
        )
        // Adds up the placed widgets of all seven types; true as soon as any one exists.
        return ids.sum() > 0
    }

    /**
     * Calls resetDefaults and removes the cached JSON before redrawing, so providers such as
     * BarcodeWidgetView4x1 fall back to their no-info state.
     */
    fun clearWidgetData(context: Context) {
        val accountManager = AccountManager.getInstance(context)
        accountManager.resetDefaults()
        accountManager.putString("WIDGET_DATA", null)
        callUpdateWidget(context)
    }

    // 버튼 액션
    fun openMainWithReturn(context: Context, param: String? = "") {
        try {
            AppHelper.migrateLastVersion(context)
            // A logged-in, auto-login user in power-save mode gets only the toast; nothing is
            // opened or fetched.
            if (LinkHelper.isLoggedIn(context) && LinkHelper.isAutoLogin(context) && AppHelper.isPowerSaveMode(context)) {
                Toast.makeText(context, context.getString(R.string.widget_power_save_mode), Toast.LENGTH_SHORT).show()
                return
            }

            // The login page is needed when auto-login is off or the version is not saved.
            if (!LinkHelper.isAutoLogin(context) || !AppHelper.isVersionSaved(context)) {
                // param is appended as-is. For example "open_widget_emart_pay" adds
                // "&retUrl=open_widget_emart_pay".
                var sendUrl = "emart-today://open_main_webpage/?link=" + ServerUrls.widgetLoginUrl

                if (!param.isNullOrEmpty()) {
                    sendUrl += "&retUrl=$param"
                }

                val webIntent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    data = Uri.parse(sendUrl)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                context.startActivity(webIntent)

                // Login data is cleared after the login page is launched, and then every widget is
                // redrawn.
                AccountManager.getInstance(context).clearLoginData()
                callUpdateWidget(context)
                return
            }
            // Auto-login is usable, so this refreshes the data instead of opening a screen.
            getWidgetInfo(context, false)
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }
    }

    fun openEmartPayWidget(context: Context) {
        openUrl(context, "emart-today://open_widget_emart_pay")
    }

    fun openWidgetMain(context: Context) {
        openUrl(context, "emart-today://open_widget_main")
    }

    fun openMainWebpage(context: Context) {
        openUrl(context, "emart-today://open_main_webpage/?link=" + ServerUrls.couponUrl)
    }

    fun openWebpage(context: Context, sendUrl: String) {
        openUrl(context, "emart-today://open_main_webpage/?link=$sendUrl")
    }

    fun openMoreInfoPage(context: Context) {
        openUrl(context, "emart-today://open_main_webpage/?link=" + ServerUrls.moreInfoUrl)
    }

    fun openParkingCarInfoPage(context: Context) {
        openUrl(context, "emart-today://open_main_webpage/?link=" + ServerUrls.parkingCarInfoUrl)
    }

    fun openJournalPage(context: Context) {
        openUrl(context, "emart-today://open_main_webpage/?link=" + ServerUrls.journalUrl)
    }

    fun openBarcodeActivity(context: Context, barcodeNo: String?, momKid: String?, emoney: String?) {
        try {
            AppInfoApi(context).sendTrackingCode("barcode_widget", true)

            val barcodeIntent = Intent(context, WidgetBarcodeActivity::class.java).apply {
                putExtra("WIDGET_SEND_BARCODE", barcodeNo)
                putExtra("WIDGET_SEND_BARCODE_MOMKID", momKid)
                putExtra("WIDGET_SEND_BARCODE_EMONEY", emoney)
                // NEW_TASK is needed because the context can be a receiver's rather than an
                // activity's; NO_HISTORY keeps the barcode screen out of the back stack once left.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            }

            //인텐트 시작
            context.startActivity(barcodeIntent)
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }
    }

    private fun openUrl(context: Context, sendUrl: String) {
        try {
            val webIntent = Intent().apply {
                action = Intent.ACTION_VIEW
                addCategory(Intent.CATEGORY_BROWSABLE)
                // An empty URL leaves the intent without data.
                if (sendUrl.isNotEmpty()) {
                    data = Uri.parse(sendUrl)
                }
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(webIntent)
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }
    }

    // Code128 글꼴로 바코드 이미지를 그린다
    fun createBarcodeBitmap(context: Context, barcodeNo: String?): Bitmap? {
        // A null or empty number gives no bitmap, and callers then show nothing in the image view.
        if (barcodeNo.isNullOrEmpty()) {
            return null
        }

        var barcode = ""
        try {
            // The encoded text is URL-encoded and decoded again with the same charset. If encoding
            // throws, barcode stays empty.
            val encoded = Code128Encoder.encode(barcodeNo)
            barcode = URLEncoder.encode(encoded, "utf-8")
            try {
                barcode = URLDecoder.decode(barcode, "utf-8")
            } catch (e1: Exception) {
                AppHelper.logNonFatal(e1)
            }
        } catch (e2: Exception) {
            AppHelper.logNonFatal(e2)
        }

        // Text size is 30 dp. The bitmap is twice as tall, with the baseline at its bottom edge;
        // at a 3x density this gives 90 px text in a 180 px high bitmap.
        val text_height = AppHelper.dpToPxInt(context, 30f)
        val font = Typeface.createFromAsset(context.assets, "fonts/ConnectCode128_S3.ttf")
        val paint = Paint().apply {
            isAntiAlias = false
            typeface = font
            color = Color.BLACK
            textSize = text_height.toFloat()
            textAlign = Paint.Align.LEFT
        }

        // Width is the measured advance of the encoded text, so longer numbers give wider images.
        val width = paint.measureText(barcode).toInt()
        val height = text_height * 2

        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.drawText(barcode, 0f, (text_height * 2).toFloat(), paint)
        return Bitmap.createBitmap(image, 0, 0, image.width, image.height)
    }

    companion object {
        private const val WIDGET_ALARM_ACTION = "widget.make.action"

        @Volatile
        private var instance: WidgetUtil? = null

        /**
         * Double-checked locking: the volatile field makes the instance built inside the lock
         * visible to other threads.
         */
        fun getWidgetUtil(): WidgetUtil {
            return instance ?: synchronized(this) {
                instance ?: WidgetUtil().also { instance = it }
            }
        }

        /**
         * FLAG_UPDATE_CURRENT keeps one pending intent per matching intent and refreshes its
         * extras; FLAG_IMMUTABLE gives the mutability flag that recent Android versions require.
         */
        fun getPendingFlags(): Int = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        /**
         * Request code 0 and an intent with only an action and a class, so two calls with the same
         * pair refer to the same pending intent; setAlarm and cancelAlarm depend on this.
         */
        fun createWidgetPendingIntent(context: Context, action: String, cls: Class<*>): PendingIntent {
            val flags = getPendingFlags()
            val intent = Intent(context, cls).apply {
                this.action = action
            }
            return PendingIntent.getBroadcast(context, 0, intent, flags)
        }
    }
}
