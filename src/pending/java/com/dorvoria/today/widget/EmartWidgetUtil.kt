/*
 * Keeps the home-screen widgets refreshed and handles their actions. A boot broadcast or the
 * class's own alarm leads to getWidgetInfo. When any of the five providers has placed instances,
 * getWidgetInfo either fetches data through WidgetRepository or just redraws and reschedules. A
 * successful fetch saves the JSON under WIDGET_DATA, broadcasts an update to every provider, and
 * then sets the next alarm for shortly after midnight. A failed fetch redraws and cancels the
 * alarm. The other public methods open deep links, check login state, clear data and render
 * barcode bitmaps.
 */
package com.dorvoria.today.widget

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
import android.os.Build
import android.widget.Toast
import api.ApiUrls
import com.dorvoria.today.R
import com.dorvoria.today.net.model.WidgetResponse
import com.dorvoria.today.ui.activity.WidgetBarcodeActivity
import com.google.gson.Gson
import common.BarcodeUtils
import common.DateUtils
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import common.LogUtils
import com.dorvoria.today.core.util.LinkHelper as MemberCheckHelper
import common.NetworkUtils
import common.SharedPreferenceUtil
import repository.WidgetRepository
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Calendar
import java.util.Date

open class EmartWidgetUtil : BroadcastReceiver() {

    companion object {
        @Volatile
        private var instance: EmartWidgetUtil? = null

        /**
         * Always returns a non-null instance despite the nullable return type.
         */
        fun getInstance(): EmartWidgetUtil? {
            var ins = instance
            if (ins == null) {
                synchronized(this) {
                    ins = instance
                    if (ins == null) {
                        ins = EmartWidgetUtil()
                        instance = ins
                    }
                }
            }
            return ins
        }

        /**
         * Request code 0 together with a fixed action and component yields the same PendingIntent
         * identity on every call, which lets cancelAlarm match what setAlarm scheduled.
         */
        fun createPendingIntent(context: Context, action: String, clazz: Class<*>): PendingIntent {
            val flags = getPendingIntentFlags()

            val intent = Intent(context, clazz)
            intent.action = action

            return PendingIntent.getBroadcast(
                context, 0, intent, flags
            )
        }

        /**
         * FLAG_IMMUTABLE is added from API 23 on; apps targeting Android 12 or later must declare
         * mutability for a PendingIntent.
         */
        fun getPendingIntentFlags(): Int {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            }
        }

    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // Any other action is ignored. networkTest is false, so in Doze the fetch is skipped.
        if (action != null && (action == Intent.ACTION_BOOT_COMPLETED || action == "widget.make.action")) {
            LogUtils.log(context, "action: $action, alarm manager onReceive call.")
            getWidgetInfo(context, false, "")
        }
    }

    private fun requestWidgetData(context: Context, type: String) {
        val repository = WidgetRepository(context)
        repository.fetchWidgetData(type, WidgetDataCallback(context, this))
    }

    private class WidgetDataCallback(
        private val context: Context,
        private val util: EmartWidgetUtil
    ) : WidgetRepository.Callback {

        override fun onSuccess(response: WidgetResponse?) {
            // A null response, or one without personal data, takes the failure path, which cancels
            // the alarm.
            if (response?.personal == null) {
                onFailure()
                return
            }
            try {
                // An empty point value is stored as "0" so the saved JSON always carries a value.
                if (response.personal.sSpoint.isNullOrEmpty()) response.personal.sSpoint = "0"
                LogUtils.log(context, "callGetWidgetDataApi success, call remakeAlarm..")
                SharedPreferenceUtil.getInstance(context)
                    .putString("WIDGET_DATA", Gson().toJson(response, WidgetResponse::class.java))

                // Widgets are redrawn after WIDGET_DATA is saved, and then the next alarm is set.
                util.updateAllWidgets(context)
                util.scheduleAlarm(context)
            } catch (ex: Exception) {
                DeviceUtils.logException(ex)
                onFailure()
            }
        }

        /**
         * Cancelling means no further daily refresh fires until the next boot broadcast or a
         * direct call to getWidgetInfo.
         */
        override fun onFailure() {
            LogUtils.log(context, "callGetWidgetDataApi fail..")
            util.updateAllWidgets(context)
            util.cancelAlarm(context)
        }
    }

    /**
     * Broadcasts to all five providers even when a provider has no instances; its id array is then
     * empty.
     */
    private fun updateAllWidgets(context: Context) {
        val widgetManager = AppWidgetManager.getInstance(context)

        LogUtils.log(context, "callUpdateWidget call, send broadcast message..")

        sendUpdateBroadcast(context, SSGWidgetView::class.java, widgetManager)
        sendUpdateBroadcast(context, SSGWidgetView2x2::class.java, widgetManager)
        sendUpdateBroadcast(context, SSGWidgetView4x1::class.java, widgetManager)
        sendUpdateBroadcast(context, EmartPayWidget2x2::class.java, widgetManager)
        sendUpdateBroadcast(context, EmartPayWidget2x2Dark::class.java, widgetManager)
    }

    private fun sendUpdateBroadcast(
        context: Context,
        clazz: Class<*>,
        widgetManager: AppWidgetManager
    ) {
        // setClass makes the broadcast explicit, so only that provider receives it together with
        // its own widget ids.
        val updateIntent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
        updateIntent.setClass(context, clazz)
        updateIntent.putExtra(
            AppWidgetManager.EXTRA_APPWIDGET_IDS,
            widgetManager.getAppWidgetIds(ComponentName(context, clazz))
        )
        context.sendBroadcast(updateIntent)
    }

    private fun scheduleAlarm(context: Context) {
        val delay = nextAlarmTime()
        setAlarm(context, delay)
    }

    private fun cancelAlarm(context: Context) {
        val pendingIntent = createPendingIntent(context, "widget.make.action", EmartWidgetUtil::class.java)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
        // Cancels both the pending alarm and the PendingIntent token itself.
        pendingIntent.cancel()
        LogUtils.log(context, "removed alarm manager.")
    }

    /**
     * delay is an absolute wall-clock time in milliseconds (RTC_WAKEUP), not a duration. On API 23
     * and later, setAndAllowWhileIdle lets it fire during Doze.
     */
    private fun setAlarm(context: Context, delay: Long) {
        val message = "set AlarmManager, delay: ${DateUtils.format(Date(delay), "yyyy-MM-dd, HH:mm:ss")}"
        LogUtils.log(context, message)

        val pendingIntent = createPendingIntent(context, "widget.make.action", EmartWidgetUtil::class.java)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delay, pendingIntent)
        } else {
            alarmManager[AlarmManager.RTC_WAKEUP, delay] = pendingIntent
        }
    }

    /**
     * Returns true when at least one of the five providers has a placed widget.
     */
    private fun hasWidgets(context: Context): Boolean {
        val ids1 = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, SSGWidgetView::class.java))
        val ids2 = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, SSGWidgetView4x1::class.java))
        val ids3 = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, SSGWidgetView2x2::class.java))
        val ids4 = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, EmartPayWidget2x2::class.java))
        val ids5 = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, EmartPayWidget2x2Dark::class.java))
        val ids = arrayOf(ids1.size, ids2.size, ids3.size, ids4.size, ids5.size)
        return ids.sum() > 0
    }

    // next midnight plus a random offset of up to 15 minutes
    private fun nextAlarmTime(): Long {
        val cal = Calendar.getInstance()

        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
        cal.add(Calendar.DATE, 1)

        return (cal.timeInMillis + Math.random() * 1000 * 60 * 15).toLong()
    }

    fun getWidgetInfo(context: Context, networkTest: Boolean, type: String = "") {
        LogUtils.log(context, "getWidgetInfo call, type: $type")

        // With no widgets placed the method returns without redrawing or scheduling, so the
        // refresh chain stops.
        if (!hasWidgets(context)) return

        val isDozeMode = DeviceUtils.isDozeMode(context)
        // In Doze, widgets are redrawn and the next alarm is set with no request, unless
        // networkTest is true.
        if (isDozeMode && !networkTest) {
            LogUtils.log(context, "절전모드..")
            // The toast is shown on every Doze-time trigger, including alarm and boot broadcasts.
            Toast.makeText(context, context.getString(R.string.widget_using_dozemode), Toast.LENGTH_SHORT).show()
            updateAllWidgets(context)
            scheduleAlarm(context)
        } else {
            DeviceUtils.refreshDeviceInfo(context)

            val lastVer = SharedPreferenceUtil.getInstance(context).getString("LAST_VERSION", "")
            // A default is written only when the key is empty; an existing value is never
            // overwritten.
            if (lastVer.isNullOrEmpty()) SharedPreferenceUtil.getInstance(context).putString("LAST_VERSION", "5.0.8")

            // A request needs network, the latest version and auto-login; otherwise widgets are
            // only redrawn and the next alarm is set.
            if (!NetworkUtils.isNetworkUnavailable(context) && MemberCheckHelper.isLatestVersion(context)
                && DeviceUtils.isAutoLogin(context)) {
                requestWidgetData(context, type)
            } else {
                LogUtils.log(context, "network fail or not auto login or not latest version..")
                updateAllWidgets(context)
                scheduleAlarm(context)
            }
        }
    }

    /**
     * Takes one of three branches. If the network failed, the app is the latest version and the
     * device is in Doze, only a toast is shown. If the app is the latest version with auto-login,
     * getWidgetInfo runs. Otherwise the main web page opens, the session is cleared and the
     * widgets are redrawn. barcodeYn, when non-empty, becomes the retUrl parameter.
     */
    fun checkLoginStatus(context: Context, barcodeYn: String? = "") {
        try {
            DeviceUtils.refreshDeviceInfo(context)

            var isNetworkFail = MemberCheckHelper.isNetworkFailed(context)
            if (isNetworkFail && MemberCheckHelper.isLatestVersion(context) && DeviceUtils.isDozeMode(context)) {
                Toast.makeText(
                    context,
                    context.getString(R.string.widget_using_dozemode),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else if (MemberCheckHelper.isLatestVersion(context) && DeviceUtils.isAutoLogin(context)) {
                getWidgetInfo(context, false)
            } else {
                var urlString =
                    "emart-today://open_main_webpage/?link=" + ApiUrls.mainUrl
                if (!barcodeYn.isNullOrEmpty()) {
                    urlString += "&retUrl=" + barcodeYn
                }

                val newIntent = Intent()
                newIntent.action = Intent.ACTION_VIEW
                newIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                newIntent.data = Uri.parse(urlString)
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // startActivity is called before clearSession, so an exception here skips clearing
                // the session and the redraw; the outer catch only logs it.
                context.startActivity(newIntent)

                SharedPreferenceUtil.getInstance(context).clearSession()
                updateAllWidgets(context)
            }
        } catch (ex: Exception) {
            DeviceUtils.logException(ex)
        }
    }

    /**
     * Clears the stored data, then sets WIDGET_DATA to null and redraws, so the providers read the
     * cleared state.
     */
    fun clearWidgetData(context: Context) {
        SharedPreferenceUtil.getInstance(context).clearData()
        SharedPreferenceUtil.getInstance(context).putString("WIDGET_DATA", null)
        updateAllWidgets(context)
    }

    /**
     * The removal is always reported. The alarm is cancelled only once no widget of any of the
     * five providers remains.
     */
    fun removeWidget(context: Context, type: String) {
        WidgetRepository(context).sendWidgetRemoved(type)
        if (hasWidgets(context)) {
            return
        }
        cancelAlarm(context)
    }

    /**
     * Each open*Link method appends an ApiUrls address to the open_main_webpage deep link and
     * passes the result to openUrl.
     */
    fun openHomeLink(context: Context) {
        val urlString = "emart-today://open_main_webpage/?link=" + ApiUrls.homeUrl
        openUrl(context, urlString)
    }

    fun openPromotionLink(context: Context) {
        val urlString = "emart-today://open_main_webpage/?link=" + ApiUrls.promotionUrl
        openUrl(context, urlString)
    }

    fun openCouponLink(context: Context) {
        val urlString = "emart-today://open_main_webpage/?link=" + ApiUrls.couponUrl
        openUrl(context, urlString)
    }

    fun openEventLink(context: Context) {
        val urlString = "emart-today://open_main_webpage/?link=" + ApiUrls.eventUrl
        openUrl(context, urlString)
    }

    fun openSendUrl(context: Context, sendUrl: String) {
        // sendUrl is inserted exactly as given after link=.
        val urlString = "emart-today://open_main_webpage/?link=$sendUrl"
        openUrl(context, urlString)
    }

    fun openWidgetEmartPay(context: Context) {
        val urlString = "emart-today://open_widget_emart_pay"
        openUrl(context, urlString)
    }

    fun openWidgetMain(context: Context) {
        val urlString = "emart-today://open_widget_main"
        openUrl(context, urlString)
    }

    /**
     * An empty string leaves the intent without data. FLAG_ACTIVITY_NEW_TASK is required when
     * starting an activity from a non-Activity context. Failures such as no matching handler are
     * only logged.
     */
    private fun openUrl(context: Context, urlString: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            if (urlString.isNotEmpty()) {
                intent.data = Uri.parse(urlString)
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        } catch (ex: Exception) {
            DeviceUtils.logException(ex)
        }
    }

    /**
     * Returns null for a null or empty barcode. The encoded text goes through a URL-encode/decode
     * round trip; if encoding throws, retVal stays empty.
     */
    fun createBarcodeBitmap(context: Context, barcode: String?): Bitmap? {
        if (barcode.isNullOrEmpty()) return null

        var retVal = ""
        try {
            var encoded = URLEncoder.encode(BarcodeUtils.encodeBarcode(barcode), "utf-8")
            try {
                encoded = URLDecoder.decode(encoded, "utf-8")
            } catch (ex: Exception) {
                DeviceUtils.logException(ex)
            }
            retVal = encoded
        } catch (ex: Exception) {
            DeviceUtils.logException(ex)
        }

        // The text size is 30dp in pixels; for example, if dpToPx gives 90, the bitmap is 180 px
        // tall.
        val size = DeviceUtils.dpToPx(context, 30f)

        // the text is drawn in a Code 128 barcode font
        val barcodeFont: Typeface = Typeface.createFromAsset(context.assets, "fonts/ConnectCode128_S3.ttf")
        val paint = Paint().apply {
            isAntiAlias = false
            typeface = barcodeFont
            color = Color.BLACK
            textSize = size.toFloat()
            textAlign = Paint.Align.LEFT
        }

        // The width is the measured text width truncated to whole pixels, so the bitmap fits the
        // drawn glyphs horizontally.
        val width = (paint.measureText(retVal)).toInt()
        val height = size * 2

        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)

        // The baseline sits at the bottom edge (y = 2 * size), so any part of a glyph below the
        // baseline falls outside the bitmap.
        canvas.drawText(retVal, 0f, size.toFloat() * 2f, paint)

        // Copies the full area of the drawn image into a new bitmap of the same size.
        return Bitmap.createBitmap(image, 0, 0, image.width, height)
    }

    fun openBarcodeActivity(context: Context, barcode: String?, momkidValue: String?, emoneyValue: String?) {
        try {
            // The widget event is sent before the activity starts; an exception from either is
            // only logged.
            WidgetRepository(context).sendWidgetEvent("barcode_widget", true)
            val intent = Intent(context, WidgetBarcodeActivity::class.java)
            intent.putExtra("WIDGET_SEND_BARCODE", barcode)
            intent.putExtra("WIDGET_SEND_BARCODE_MOMKID", momkidValue)
            intent.putExtra("WIDGET_SEND_BARCODE_EMONEY", emoneyValue)
            // NO_HISTORY keeps the barcode screen out of the back stack once the user leaves it.
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context.startActivity(intent)
        } catch (ex: Exception) {
            DeviceUtils.logException(ex)
        }
    }

}
