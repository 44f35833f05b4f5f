/*
 * Draws the 4x1 barcode widget from the widget JSON cached under "WIDGET_DATA" and handles its two
 * custom broadcasts. onUpdate parses that cache once. For each widget id it then fills in e-money,
 * points and a rendered barcode, or shows placeholder texts and an empty barcode image. Taps come
 * back to this same provider as broadcasts. The refresh action first shows the progress indicator
 * on every 4x1 widget through refreshWidgets, then asks WidgetUtil for data, whose update
 * broadcast redraws the widget through onUpdate. The barcode action opens the barcode screen, or
 * the login page when auto-login is off.
 */
package com.dorvoria.today.presentation.component.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import app.ads.AccountManager
import com.dorvoria.today.core.util.AppHelper
import com.dorvoria.today.core.util.AppLogger
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.data.model.common.WidgetResponse
import com.google.gson.Gson
import com.dorvoria.today.R
import logging.Logger

class BarcodeWidgetView4x1 : AppWidgetProvider() {
    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Runs when the last 4x1 widget is removed. refreshWidgetData sends an impression with the
        // "new_4x1" code and cancels the alarm only when no widget of any type remains.
        WidgetUtil.getWidgetUtil().refreshWidgetData(context, "new_4x1")
        AppLogger.writeLog(context, "delete 4x1 Widget.")
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Logger.debug("SSGWidgetView onEnabled")
        // Shows the progress indicator first, so the widget looks busy while getWidgetInfo decides
        // whether to fetch or redraw from the cache.
        refreshWidgets(context)
        WidgetUtil.getWidgetUtil().getWidgetInfo(context, false, "new_4x1")
        AppLogger.writeLog(context, "create 4x1 Widget.")
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        Logger.debug("SSGWidgetView4x1 Action : $action")
        // A broadcast without an action goes straight to the base class; system update broadcasts
        // reach onUpdate through the else branch below.
        if (action == null) {
            super.onReceive(context, intent)
            return
        }
        when (action) {
            ACTION_REFRESH_4X1 -> {
                refreshWidgets(context)
                // forceUpdate is false, so in power-save mode this only redraws from the cache
                // instead of fetching.
                WidgetUtil.getWidgetUtil().getWidgetInfo(context, false, "new_4x1")
                return
            }


            ACTION_BARCODE_4X1 -> {
                // Without auto-login the barcode extras are ignored, and the login page opens with
                // "open_widget_barcode" as its return target.
                if (!LinkHelper.isAutoLogin(context)) {
                    WidgetUtil.getWidgetUtil().openMainWithReturn(context, "open_widget_barcode")
                    return
                }

                // These extras come from the pending intent built in onUpdate; the EMONEY extra
                // holds the isEmoney flag rather than an amount. A tap from the no-info layout
                // uses an intent built without them.
                val barcodeNo: String? = intent.getStringExtra("WIDGET_SEND_BARCODE")
                val momKid: String? = intent.getStringExtra("WIDGET_SEND_BARCODE_MOMKID")
                val emoney: String? = intent.getStringExtra("WIDGET_SEND_BARCODE_EMONEY")
                WidgetUtil.getWidgetUtil().openBarcodeActivity(context, barcodeNo, momKid, emoney)
                return
            }

            else -> {
                super.onReceive(context, intent)
                return
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        AppLogger.writeLog(context, "in 4x1Widget, onUpdate call..")
        // Stays null when nothing is cached or the JSON fails to parse; the loop then draws the
        // no-info state for every widget.
        var widgetResponse: WidgetResponse? = null
        try {
            widgetResponse = Gson().fromJson(
                AccountManager.getInstance(context).getString("WIDGET_DATA"),
                WidgetResponse::class.java
            )
        } catch (e: Exception) {
            AppHelper.logNonFatal(e)
        }

        // Immutable pending intents whose extras are replaced on each update when a matching one
        // already exists.
        val pendingFlag = WidgetUtil.getPendingFlags()
        for (appWidgetId in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_barcode_4x1)
            // Only the personal block is used; a response without it is drawn like an empty cache.
            val barcodeInfo = widgetResponse?.personal
            if (barcodeInfo != null) {
                views.setViewVisibility(R.id.layout_barcode_info, android.view.View.VISIBLE)
                // Compared case-insensitively, so "TRUE" and "true" both append the e-money unit;
                // any other value shows the emoney text unchanged.
                if (barcodeInfo.isEmoney.equals("true", true)) {
                    views.setTextViewText(R.id.tv_emoney, barcodeInfo.emoney + context.getString(R.string.emoney_unit))
                } else {
                    views.setTextViewText(R.id.tv_emoney, barcodeInfo.emoney)
                }
                views.setTextViewText(R.id.tv_point, barcodeInfo.sSpoint + context.getString(R.string.point_unit))

                // Null when barcodeNo is null or empty, which leaves the image view without a
                // bitmap.
                val barcodeBitmap = WidgetUtil.getWidgetUtil().createBarcodeBitmap(context, barcodeInfo.barcodeNo)
                views.setImageViewBitmap(R.id.iv_barcode, barcodeBitmap)
                views.setTextViewText(R.id.tv_barcode_no, barcodeInfo.barcodeNo)
                views.setViewVisibility(R.id.tv_barcode_no, android.view.View.VISIBLE)

                val barcodeIntent4x1 = Intent(context, BarcodeWidgetView4x1::class.java)
                barcodeIntent4x1.action = ACTION_BARCODE_4X1
                barcodeIntent4x1.putExtra("WIDGET_SEND_BARCODE", barcodeInfo.barcodeNo)
                barcodeIntent4x1.putExtra("WIDGET_SEND_BARCODE_EMONEY", barcodeInfo.isEmoney)
                barcodeIntent4x1.putExtra("WIDGET_SEND_BARCODE_MOMKID", barcodeInfo.isMomKids)
                // Request code 0 is shared with the refresh intent below; they remain separate
                // pending intents because their actions differ.
                val barcodePendingIntent4x1 = PendingIntent.getBroadcast(context, 0, barcodeIntent4x1, pendingFlag)
                views.setOnClickPendingIntent(R.id.iv_barcode, barcodePendingIntent4x1)

                val intent = Intent(context, BarcodeWidgetView4x1::class.java)
                intent.action = ACTION_REFRESH_4X1
                val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, pendingFlag)
                views.setOnClickPendingIntent(R.id.btn_refresh, pendingIntent)
                // Restores the refresh button and hides the progress that refreshWidgets showed,
                // ending the loading state.
                views.setViewVisibility(R.id.btn_refresh, android.view.View.VISIBLE)
                views.setViewVisibility(R.id.progress_refresh, android.view.View.INVISIBLE)
            } else {
                // No cached personal data: the refresh button stays hidden, so tapping the no-info
                // layout is the way forward, through the barcode action and its login check.
                views.setViewVisibility(R.id.layout_barcode_info, android.view.View.GONE)
                views.setTextViewText(R.id.tv_emoney, context.getString(R.string.widget_no_info_emoney))
                views.setTextViewText(R.id.tv_point, context.getString(R.string.widget_no_info_point))
                views.setImageViewResource(R.id.iv_barcode, R.drawable.img_barcode_empty)
                views.setViewVisibility(R.id.tv_barcode_no, android.view.View.GONE)

                val noInfoIntent = Intent(context, BarcodeWidgetView4x1::class.java)
                noInfoIntent.action = ACTION_BARCODE_4X1
                val noInfoPendingIntent = PendingIntent.getBroadcast(context, 0, noInfoIntent, pendingFlag)
                views.setOnClickPendingIntent(R.id.layout_no_info, noInfoPendingIntent)
                views.setViewVisibility(R.id.btn_refresh, android.view.View.INVISIBLE)
                views.setViewVisibility(R.id.progress_refresh, android.view.View.INVISIBLE)
            }
            // Full update, replacing every view set before, including the partial progress state.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    companion object {
        private const val ACTION_REFRESH_4X1 = "com.dorvoria.today.WIDGET_ACTION_REFRESH_4x1"
        private const val ACTION_BARCODE_4X1 = "com.dorvoria.today.WIDGET_ACTION_BARCODE_4x1"

        // 새로고침 중에는 새로고침 버튼을 숨기고 진행 표시를 보여 준다
        private fun refreshWidgets(context: Context) {
            // Partial update for every placed 4x1 widget; only the two visibilities change, so the
            // texts and barcode already drawn stay.
            val localWidgetManager = AppWidgetManager.getInstance(context)
            val widgetIds = localWidgetManager.getAppWidgetIds(
                ComponentName(context.packageName, BarcodeWidgetView4x1::class.java.name)
            )
            for (id in widgetIds) {
                val views = RemoteViews(context.packageName, R.layout.widget_barcode_4x1)
                views.setViewVisibility(R.id.btn_refresh, android.view.View.INVISIBLE)
                views.setViewVisibility(R.id.progress_refresh, android.view.View.VISIBLE)
                localWidgetManager.partiallyUpdateAppWidget(id, views)
            }
        }
    }
}
