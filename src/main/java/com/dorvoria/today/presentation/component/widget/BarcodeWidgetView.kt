/*
 * Draws a 4x3 home-screen widget from the member JSON cached under "WIDGET_DATA" and sends taps on
 * it back to itself as broadcasts. onUpdate parses that cache and then takes one of two paths. It
 * either fills the member layout (barcode, points, e-money and the favourite branch of the current
 * store type) or falls back to showLoggedOut. Every clickable view gets a PendingIntent whose
 * action returns through onReceive, which passes it to a WidgetUtil call. Enabling and refreshing
 * both show the spinner through showProgress before calling WidgetUtil.getWidgetInfo.
 */
package com.dorvoria.today.presentation.component.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import app.ads.AccountManager
import config.StoreType
import app.network.ServerUrls
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.AppLogger
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.model.common.Favorite
import com.dorvoria.today.data.model.common.WidgetResponse
import com.google.gson.Gson
import com.dorvoria.today.R
import logging.TreeLogger

/**
 * 4x3 home-screen widget showing the member barcode, points, e-money and the favourite store.
 */
class BarcodeWidgetView : AppWidgetProvider()
{
    /**
     * Puts every 4x3 instance into the loading state, with the refresh button hidden and the
     * spinner shown. partiallyUpdateAppWidget merges the changes, so the shown data and click
     * handlers stay until onUpdate draws again.
     */
    private fun showProgress(context: Context)
    {
        val widgetManager = AppWidgetManager.getInstance(context)
        // The ids come from the manager, not from a caller, because onEnabled and onReceive
        // receive none; an empty array just makes the loop do nothing.
        val ids = widgetManager.getAppWidgetIds(ComponentName(context.packageName, BarcodeWidgetView::class.java.name))
        for (id in ids) {
            val views = RemoteViews(context.packageName, R.layout.widget_barcode_4x3)
            views.setViewVisibility(R.id.btn_refresh, View.INVISIBLE)
            views.setViewVisibility(R.id.progress_loading, View.VISIBLE)
            widgetManager.partiallyUpdateAppWidget(id, views)
        }
    }

    /**
     * Fills the given views for a user with no cached member data: the favourite-store and member
     * sections are hidden, the login section is shown, and points and e-money show "-" through
     * their format strings. The barcode area is wired to the BARCODE action and the login controls
     * to LOGIN, so a tap comes back to onReceive. This method only changes the views; the caller
     * must still send them with updateAppWidget.
     */
    private fun showLoggedOut(context: Context, views: RemoteViews) {
        views.setViewVisibility(R.id.iv_favorite_store, View.GONE)
        views.setViewVisibility(R.id.tv_favorite_store_name, View.GONE)
        views.setViewVisibility(R.id.tv_favorite_store_hours, View.GONE)
        views.setViewVisibility(R.id.layout_member_info, View.GONE)
        views.setViewVisibility(R.id.layout_no_favorite, View.GONE)
        views.setViewVisibility(R.id.layout_login, View.VISIBLE)
        views.setTextViewText(R.id.tv_emoney, context.getString(R.string.emoney_format, "-"))
        views.setTextViewText(R.id.tv_point, context.getString(R.string.point_format, "-"))
        views.setViewVisibility(R.id.layout_barcode, View.INVISIBLE)
        views.setViewVisibility(R.id.layout_barcode_login, View.VISIBLE)
        val barcodePi = WidgetUtil.createWidgetPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_BARCODE_4x3", BarcodeWidgetView::class.java)
        val loginPi = WidgetUtil.createWidgetPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_LOGIN_4x3", BarcodeWidgetView::class.java)
        views.setOnClickPendingIntent(R.id.layout_barcode_login, barcodePi)
        views.setOnClickPendingIntent(R.id.btn_login, loginPi)
        views.setOnClickPendingIntent(R.id.layout_login, loginPi)
    }

    /**
     * Works out, at tap time, the web page for the favourite-branch actions from the same
     * "WIDGET_DATA" cache that onUpdate reads. It returns null when the JSON fails to parse (the
     * exception is logged as non-fatal) or has no personal section, and the caller then does
     * nothing. Example: store type Traders gives "T", and a favourite whose storeTp is "t" matches
     * because case is ignored. If its jijumId is "" or null, the branch main URL for "T" is
     * returned instead of a branch view URL.
     */
    private fun favoriteBranchUrl(context: Context): String? {
        val widgetInfo = try {
            Gson().fromJson(AccountManager.getInstance(context).getString("WIDGET_DATA"), WidgetResponse::class.java)
        } catch (e: Exception) { AppHelper.logNonFatal(e); null }
        if (null == widgetInfo || null == widgetInfo.personal) return null
        val curJijumType = if (StoreType.getCurrent(context) == StoreType.Traders) "T" else "E"
        // find keeps only the first favourite of the current type. A null list or no match leaves
        // favoriteData null, which selects the branch main URL below.
        val favoriteData = widgetInfo.favorite?.find { it.storeTp?.equals(curJijumType, ignoreCase = true) == true }
        return if (favoriteData != null && favoriteData.jijumId?.isNotEmpty() == true) {
            ServerUrls.getBranchViewUrl(favoriteData.jijumId, curJijumType)
        } else {
            ServerUrls.getBranchMainUrl(curJijumType)
        }
    }

    /**
     * Runs when the last 4x3 instance is removed; it hands the "new_4x3" tag to
     * WidgetUtil.refreshWidgetData and writes a log line.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        WidgetUtil.getWidgetUtil().refreshWidgetData(context, "new_4x3")
        AppLogger.writeLog(context, "delete 4x3 Widget.")
    }

    /**
     * Runs when the first 4x3 instance is added. The spinner is set before getWidgetInfo is
     * called, so the loading state is already on screen while that call runs. The arguments false
     * and "new_4x3" are the same as in the refresh branch of onReceive.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        TreeLogger.log("SSGWidgetView onEnabled")
        showProgress(context)
        WidgetUtil.getWidgetUtil().getWidgetInfo(context, false, "new_4x3")
        AppLogger.writeLog(context, "create 4x3 Widget.")
    }

    /**
     * Handles the widget's own actions before the platform ones. Each custom action string is
     * compared ignoring case. Anything else, including a null action, goes to
     * AppWidgetProvider.onReceive, which dispatches the standard widget broadcasts to onUpdate,
     * onEnabled and onDisabled. Most tap actions follow one pattern: when LinkHelper.isAutoLogin
     * is false, openMainWithReturn gets a tag or path naming where to go after login; otherwise
     * the target opens directly.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        TreeLogger.log("SSGWidgetView Action : $action")
        if (null != action) {
            when {
                action.equals("com.dorvoria.today.WIDGET_ACTION_LOGIN_4x3", ignoreCase = true) -> {
                    WidgetUtil.getWidgetUtil().openMainWithReturn(context)
                }
                action.equals("com.dorvoria.today.WIDGET_ACTION_REFRESH_4x3", ignoreCase = true) -> {
                    showProgress(context)
                    WidgetUtil.getWidgetUtil().getWidgetInfo(context, false, "new_4x3")
                }
                action.equals("com.dorvoria.today.WIDGET_ACTION_BARCODE_4x3", ignoreCase = true) -> {
                    // The barcode number and its two flags come from the extras onUpdate put on
                    // the barcode PendingIntent; getStringExtra yields null for any that is
                    // missing.
                    if (!LinkHelper.isAutoLogin(context)) {
                        WidgetUtil.getWidgetUtil().openMainWithReturn(context, "open_widget_barcode")
                    } else {
                        WidgetUtil.getWidgetUtil().openBarcodeActivity(
                            context,
                            intent.getStringExtra("WIDGET_SEND_BARCODE"),
                            intent.getStringExtra("WIDGET_SEND_BARCODE_MOMKID"),
                            intent.getStringExtra("WIDGET_SEND_BARCODE_EMONEY")
                        )
                    }
                }
                // Both favourite actions end the same way, so the action string only reflects the
                // store type. The URL is recomputed from the cache by favoriteBranchUrl rather
                // than read from the intent. A null URL means there is no member data, and the tap
                // is ignored.
                action.equals("com.dorvoria.today.WIDGET_ACTION_FAV_EMART_4x3", ignoreCase = true) ||
                action.equals("com.dorvoria.today.WIDGET_ACTION_FAV_TRADERS_4x3", ignoreCase = true) -> {
                    val url = favoriteBranchUrl(context)
                    if (null != url) {
                        WidgetUtil.getWidgetUtil().openWebpage(context, url)
                    }
                }
                action.equals("com.dorvoria.today.WIDGET_ACTION_HOME_4x3", ignoreCase = true) -> {
                    if (!LinkHelper.isAutoLogin(context)) {
                        WidgetUtil.getWidgetUtil().openMainWithReturn(context, "open_widget_main")
                    } else {
                        WidgetUtil.getWidgetUtil().openWidgetMain(context)
                    }
                }
                action.equals("com.dorvoria.today.WIDGET_ACTION_RECEIPT_4x3", ignoreCase = true) -> {
                    if (!LinkHelper.isAutoLogin(context)) {
                        WidgetUtil.getWidgetUtil().openMainWithReturn(context, ServerUrls.journalPath)
                    } else {
                        WidgetUtil.getWidgetUtil().openJournalPage(context)
                    }
                }
                action.equals("com.dorvoria.today.WIDGET_ACTION_PARK_4x3", ignoreCase = true) -> {
                    if (!LinkHelper.isAutoLogin(context)) {
                        WidgetUtil.getWidgetUtil().openMainWithReturn(context, ServerUrls.parkingCarInfoPath)
                    } else {
                        WidgetUtil.getWidgetUtil().openParkingCarInfoPage(context)
                    }
                }
                action.equals("com.dorvoria.today.WIDGET_ACTION_COUPON_4x3", ignoreCase = true) -> {
                    if (!LinkHelper.isAutoLogin(context)) {
                        WidgetUtil.getWidgetUtil().openMainWithReturn(context, ServerUrls.couponPath)
                    } else {
                        WidgetUtil.getWidgetUtil().openMainWebpage(context)
                    }
                }
                // This action string has no 4x3 suffix; it matches the PendingIntent set on
                // btn_emart_pay in onUpdate.
                action.equals("com.dorvoria.today.WIDGET_ACTION_EMART_PAY", ignoreCase = true) -> {
                    if (!LinkHelper.isAutoLogin(context)) {
                        WidgetUtil.getWidgetUtil().openMainWithReturn(context, "open_widget_emart_pay")
                    } else {
                        WidgetUtil.getWidgetUtil().openEmartPayWidget(context)
                    }
                }
                else -> super.onReceive(context, intent)
            }
        } else {
            super.onReceive(context, intent)
        }
    }

    /**
     * Redraws every given instance from the "WIDGET_DATA" cache. A parse failure is logged and
     * treated like no data, which leads to the logged-out look. A single RemoteViews is built and
     * reused for every id. updateAppWidget replaces each widget's views instead of merging them as
     * showProgress does.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        AppLogger.writeLog(context, "in 4x3Widget, onUpdate call..")
        var favoriteData: Favorite? = null
        val widgetInfo = try {
            val personalData = AccountManager.getInstance(context).getString("WIDGET_DATA")
            Gson().fromJson(personalData, WidgetResponse::class.java)
        } catch (e: Exception) { AppHelper.logNonFatal(e); null }
        val flags = WidgetUtil.getPendingFlags()
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_barcode_4x3)
        // The five bottom buttons are wired once, before the loop and whether or not member data
        // exists, so they also work in the logged-out state; each action is dispatched in
        // onReceive.
        remoteViews.setOnClickPendingIntent(R.id.btn_home, WidgetUtil.createWidgetPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_HOME_4x3", BarcodeWidgetView::class.java))
        remoteViews.setOnClickPendingIntent(R.id.btn_receipt, WidgetUtil.createWidgetPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_RECEIPT_4x3", BarcodeWidgetView::class.java))
        remoteViews.setOnClickPendingIntent(R.id.btn_parking, WidgetUtil.createWidgetPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_PARK_4x3", BarcodeWidgetView::class.java))
        remoteViews.setOnClickPendingIntent(R.id.btn_coupon, WidgetUtil.createWidgetPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_COUPON_4x3", BarcodeWidgetView::class.java))
        remoteViews.setOnClickPendingIntent(R.id.btn_emart_pay, WidgetUtil.createWidgetPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_EMART_PAY", BarcodeWidgetView::class.java))
        for (id in appWidgetIds) {
            if (null != widgetInfo && null != widgetInfo.personal) {
                remoteViews.setViewVisibility(R.id.layout_login, View.GONE)
                remoteViews.setViewVisibility(R.id.layout_barcode, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.layout_barcode_login, View.GONE)
                remoteViews.setViewVisibility(R.id.layout_member_info, View.VISIBLE)
                val storeType = StoreType.getCurrent(context)
                // "T" stands for Traders and "E" for any other store type. This code is matched
                // against each favourite's storeTp and passed to the ServerUrls builders.
                val curJijumType = if (storeType == StoreType.Traders) "T" else "E"
                if (widgetInfo.favorite != null) {
                    favoriteData = widgetInfo.favorite?.find { it.storeTp?.equals(curJijumType, ignoreCase = true) == true }
                }
                val branchIntent = Intent(context, BarcodeWidgetView::class.java)
                // Defaults to the E-mart favourite action. It becomes the Traders one only when a
                // favourite branch exists and the store type is Traders.
                var action = "com.dorvoria.today.WIDGET_ACTION_FAV_EMART_4x3"
                if (favoriteData != null && favoriteData.jijumId?.isNotEmpty() == true) {
                    remoteViews.setImageViewResource(R.id.iv_favorite_store, if (storeType == StoreType.Traders) R.drawable.ic_traders else R.drawable.ic_emart)
                    branchIntent.putExtra("WIDGET_SEND_URL", ServerUrls.getBranchViewUrl(favoriteData.jijumId, curJijumType))
                    remoteViews.setViewVisibility(R.id.layout_no_favorite, View.GONE)
                    remoteViews.setTextViewText(R.id.tv_favorite_store_name, favoriteData.jijumName)
                    // Example: holidayYn "Y" shows the closed-day text whatever the status. Status
                    // OPEN, CLOSED, PREPARE or OFF shows shoppingTime, or an empty string if it is
                    // null. Any other status, null included, shows the long-closure text.
                    val tempTime = when {
                        "Y" == favoriteData.holidayYn -> "휴점일"
                        "OPEN" == favoriteData.jijumStatus || "CLOSED" == favoriteData.jijumStatus -> favoriteData.shoppingTime ?: ""
                        "PREPARE" == favoriteData.jijumStatus || "OFF" == favoriteData.jijumStatus -> favoriteData.shoppingTime ?: ""
                        else -> "장기 휴점"
                    }
                    remoteViews.setTextViewText(R.id.tv_favorite_store_hours, tempTime)
                    remoteViews.setViewVisibility(R.id.iv_favorite_store, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.tv_favorite_store_name, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.tv_favorite_store_hours, View.VISIBLE)
                    if (storeType == StoreType.Traders) action = "com.dorvoria.today.WIDGET_ACTION_FAV_TRADERS_4x3"
                } else {
                    remoteViews.setImageViewResource(R.id.iv_favorite_store, R.drawable.ic_no_favorite)
                    branchIntent.putExtra("WIDGET_SEND_URL", ServerUrls.getBranchMainUrl(curJijumType))
                    remoteViews.setViewVisibility(R.id.layout_no_favorite, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.iv_favorite_store, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.tv_favorite_store_name, View.GONE)
                    remoteViews.setViewVisibility(R.id.tv_favorite_store_hours, View.GONE)
                }
                branchIntent.action = action
                // Several broadcasts here share request code 0. They stay separate PendingIntents
                // because their actions differ, and PendingIntent matching compares the action but
                // not the extras.
                val branchPi = PendingIntent.getBroadcast(context, 0, branchIntent, flags)
                remoteViews.setOnClickPendingIntent(R.id.tv_favorite_store_name, branchPi)
                remoteViews.setOnClickPendingIntent(R.id.tv_favorite_store_hours, branchPi)
                remoteViews.setOnClickPendingIntent(R.id.layout_no_favorite, branchPi)
                // createBarcodeBitmap turns barcodeNo into the barcode image, and the same number
                // is shown as text underneath.
                remoteViews.setImageViewBitmap(R.id.iv_barcode, WidgetUtil.getWidgetUtil().createBarcodeBitmap(context, widgetInfo.personal.barcodeNo))
                remoteViews.setTextViewText(R.id.tv_barcode_number, widgetInfo.personal.barcodeNo)
                remoteViews.setTextViewText(R.id.tv_point, context.getString(R.string.point_format, widgetInfo.personal.sSpoint))
                // isEmoney is a string flag: "true" in any case appends the e-money suffix, so
                // "1000" is shown as "1000" followed by the suffix. Any other value shows emoney
                // unchanged.
                if (widgetInfo.personal.isEmoney.equals("true", ignoreCase = true)) remoteViews.setTextViewText(R.id.tv_emoney, widgetInfo.personal.emoney + context.getString(R.string.emoney_suffix))
                else remoteViews.setTextViewText(R.id.tv_emoney, widgetInfo.personal.emoney)
                // The barcode number and both flags travel as extras, so the BARCODE branch of
                // onReceive can open the barcode screen without reading the cache again.
                remoteViews.setOnClickPendingIntent(R.id.iv_barcode, PendingIntent.getBroadcast(context, 0, Intent(context, BarcodeWidgetView::class.java).apply { this.action = "com.dorvoria.today.WIDGET_ACTION_BARCODE_4x3"; putExtra("WIDGET_SEND_BARCODE", widgetInfo.personal.barcodeNo); putExtra("WIDGET_SEND_BARCODE_EMONEY", widgetInfo.personal.isEmoney); putExtra("WIDGET_SEND_BARCODE_MOMKID", widgetInfo.personal.isMomKids) }, flags))
                remoteViews.setOnClickPendingIntent(R.id.btn_refresh, PendingIntent.getBroadcast(context, 0, Intent(context, BarcodeWidgetView::class.java).apply { this.action = "com.dorvoria.today.WIDGET_ACTION_REFRESH_4x3" }, flags))
                // Ends the loading state started by showProgress: the refresh button comes back
                // and the spinner is hidden.
                remoteViews.setViewVisibility(R.id.btn_refresh, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.progress_loading, View.INVISIBLE)
            } else {
                showLoggedOut(context, remoteViews)
            }
            // Sent once per id after either branch. In the logged-out case it carries the click
            // handlers set by showLoggedOut along with the bottom buttons.
            appWidgetManager.updateAppWidget(id, remoteViews)
        }
    }
}
