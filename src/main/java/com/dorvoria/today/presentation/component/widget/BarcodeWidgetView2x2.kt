/*
 * Draws a 2x2 home-screen widget from the member JSON cached under "WIDGET_DATA" and handles its
 * refresh and barcode taps as broadcasts back to itself. onUpdate builds a fresh RemoteViews for
 * each instance. It shows name, barcode, points and e-money, or logged-out text and a placeholder
 * image when the cache is missing or unreadable. A refresh shows the spinner through
 * refreshWithDelay and then calls WidgetUtil.getWidgetInfo. The spinner is then hidden by the next
 * onUpdate or by the 15 s callback, and both leave the refresh button visible.
 */
package com.dorvoria.today.presentation.component.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import app.ads.AccountManager
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.AppLogger
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.model.common.WidgetResponse
import com.google.gson.Gson
import com.dorvoria.today.R
import logging.TreeLogger

/**
 * 2x2 home-screen widget showing the member barcode, points and e-money.
 */
class BarcodeWidgetView2x2 : AppWidgetProvider()
{
    /**
     * Puts every 2x2 instance into the loading state. It also posts a 15000 ms (15 s) main-looper
     * callback that flips the same RemoteViews object back and sends it. partiallyUpdateAppWidget
     * merges the changes, so the shown data and click handlers stay.
     */
    private fun refreshWithDelay(context: Context)
    {
        val widgetManager = AppWidgetManager.getInstance(context)
        // The ids come from the manager because onEnabled and onReceive receive none; with no
        // placed instances the loop does nothing.
        val ids = widgetManager.getAppWidgetIds(ComponentName(context.packageName, BarcodeWidgetView2x2::class.java.name))
        
        for (id in ids) {
            val views = RemoteViews(context.packageName, R.layout.widget_barcode_2x2)
            views.setViewVisibility(R.id.btn_refresh, View.INVISIBLE)
            views.setViewVisibility(R.id.progress_loading, View.VISIBLE)
            
            // The callback keeps this id and views. RemoteViews records its actions in order, so
            // after restoreViews the object holds the loading actions followed by the restore
            // ones. The later actions win when the partial update is applied.
            Handler(Looper.getMainLooper()).postDelayed({
                restoreViews(views)
                widgetManager.partiallyUpdateAppWidget(id, views)
            }, 15000)
            
            widgetManager.partiallyUpdateAppWidget(id, views)
        }
    }

    /**
     * Adds actions that undo the loading state to the given views. It does not send them, so the
     * caller must follow it with an update.
     */
    private fun restoreViews(views: RemoteViews) {
        views.setViewVisibility(R.id.progress_loading, View.GONE)
        views.setViewVisibility(R.id.btn_refresh, View.VISIBLE)
    }

    /**
     * Runs when the last 2x2 instance is removed; it hands the "new_2x2" tag to
     * WidgetUtil.refreshWidgetData and writes a log line.
     */
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        WidgetUtil.getWidgetUtil().refreshWidgetData(context, "new_2x2")
        AppLogger.writeLog(context, "delete 2x2 Widget.")
    }

    /**
     * Runs when the first 2x2 instance is added. The loading state and its 15 s fallback are set
     * up before getWidgetInfo is called.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        TreeLogger.log("SSGWidgetView2x2 onEnabled")
        refreshWithDelay(context)
        WidgetUtil.getWidgetUtil().getWidgetInfo(context, false, "new_2x2")
        AppLogger.writeLog(context, "create 2x2 Widget.")
    }

    /**
     * Only the refresh and barcode actions are handled here. Everything else, null included, goes
     * to AppWidgetProvider.onReceive, which dispatches the standard widget broadcasts to the
     * callbacks in this class.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        TreeLogger.log("SSGWidgetView2x2 Action : $action")
        if (null != action) {
            when {
                action.equals("com.dorvoria.today.WIDGET_ACTION_REFRESH_2x2", ignoreCase = true) -> {
                    refreshWithDelay(context)
                    WidgetUtil.getWidgetUtil().getWidgetInfo(context, false, "new_2x2")
                }
                action.equals("com.dorvoria.today.WIDGET_ACTION_BARCODE_2x2", ignoreCase = true) -> {
                    // With auto-login off, the user is sent to log in with the
                    // "open_widget_barcode" tag. Otherwise the barcode screen opens with the
                    // extras from the PendingIntent, each null if missing.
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
                else -> super.onReceive(context, intent)
            }
        } else {
            super.onReceive(context, intent)
        }
    }

    /**
     * Redraws each given instance from the "WIDGET_DATA" cache, using a new RemoteViews per id. A
     * parse failure is logged as non-fatal and handled like missing data.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        AppLogger.writeLog(context, "in 2x2Widget, onUpdate call..")
        val widgetInfo = try {
            val personalData = AccountManager.getInstance(context).getString("WIDGET_DATA")
            Gson().fromJson(personalData, WidgetResponse::class.java)
        } catch (e: Exception) { AppHelper.logNonFatal(e); null }
        val flags = WidgetUtil.getPendingFlags()
        for (id in appWidgetIds) {
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_barcode_2x2)
            if (null != widgetInfo && null != widgetInfo.personal) {
                remoteViews.setViewVisibility(R.id.layout_member_info, View.VISIBLE)
                remoteViews.setTextViewText(R.id.tv_user_name, widgetInfo.personal.custNm)
                remoteViews.setImageViewBitmap(R.id.iv_barcode, WidgetUtil.getWidgetUtil().createBarcodeBitmap(context, widgetInfo.personal.barcodeNo))
                remoteViews.setTextViewText(R.id.tv_barcode_number, widgetInfo.personal.barcodeNo)
                remoteViews.setViewVisibility(R.id.tv_barcode_number, View.VISIBLE)
                // Points are joined to a suffix string here, while e-money gets its suffix only
                // when isEmoney is "true" in any case.
                remoteViews.setTextViewText(R.id.tv_point, widgetInfo.personal.sSpoint + context.getString(R.string.point_suffix))
                if (widgetInfo.personal.isEmoney.equals("true", ignoreCase = true)) remoteViews.setTextViewText(R.id.tv_emoney, widgetInfo.personal.emoney + context.getString(R.string.emoney_suffix))
                else remoteViews.setTextViewText(R.id.tv_emoney, widgetInfo.personal.emoney)
                val refreshIntent = Intent(context, BarcodeWidgetView2x2::class.java); refreshIntent.action = "com.dorvoria.today.WIDGET_ACTION_REFRESH_2x2"
                // Refresh and barcode both use request code 0. They remain distinct PendingIntents
                // because their actions differ.
                val refreshPi = PendingIntent.getBroadcast(context, 0, refreshIntent, flags)
                remoteViews.setOnClickPendingIntent(R.id.btn_refresh, refreshPi)
                val barcodeIntent = Intent(context, BarcodeWidgetView2x2::class.java); barcodeIntent.action = "com.dorvoria.today.WIDGET_ACTION_BARCODE_2x2"; barcodeIntent.putExtra("WIDGET_SEND_BARCODE", widgetInfo.personal.barcodeNo); barcodeIntent.putExtra("WIDGET_SEND_BARCODE_EMONEY", widgetInfo.personal.isEmoney); barcodeIntent.putExtra("WIDGET_SEND_BARCODE_MOMKID", widgetInfo.personal.isMomKids)
                val barcodePi = PendingIntent.getBroadcast(context, 0, barcodeIntent, flags)
                remoteViews.setOnClickPendingIntent(R.id.iv_barcode, barcodePi)
            } else {
                remoteViews.setViewVisibility(R.id.layout_member_info, View.GONE)
                remoteViews.setTextViewText(R.id.tv_user_name, context.getString(R.string.logged_out_name))
                remoteViews.setTextViewText(R.id.tv_emoney, context.getString(R.string.logged_out_emoney))
                remoteViews.setTextViewText(R.id.tv_point, context.getString(R.string.logged_out_point))
                remoteViews.setImageViewResource(R.id.iv_barcode, R.drawable.img_barcode_placeholder)
                remoteViews.setViewVisibility(R.id.tv_barcode_number, View.GONE)
                // The logged-out tap reuses the barcode action without extras. onReceive then
                // either asks for login or, if auto-login is on, calls openBarcodeActivity with
                // three nulls.
                val loginIntent = Intent(context, BarcodeWidgetView2x2::class.java); loginIntent.action = "com.dorvoria.today.WIDGET_ACTION_BARCODE_2x2"
                val loginPi = PendingIntent.getBroadcast(context, 0, loginIntent, flags)
                remoteViews.setOnClickPendingIntent(R.id.layout_barcode_empty, loginPi)
            }
            // Both branches end with the refresh button visible and the spinner hidden.
            // updateAppWidget then replaces the instance's views instead of merging them.
            remoteViews.setViewVisibility(R.id.btn_refresh, View.VISIBLE); remoteViews.setViewVisibility(R.id.progress_loading, View.INVISIBLE)
            appWidgetManager.updateAppWidget(id, remoteViews)
        }
    }
}
