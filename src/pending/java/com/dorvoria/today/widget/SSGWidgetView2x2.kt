/*
 * Draws the 2x2 home-screen widget as a compact member card (name, barcode, points) built from the
 * cached "WIDGET_DATA" JSON, or as a logged-out card with placeholders. It has only two actions,
 * refresh and barcode, and onReceive routes both through EmartWidgetUtil. A barcode tap starts the
 * login flow when MemberCheckHelper.isLoggedIn fails. startRefresh shows a spinner and schedules
 * its own removal after 15 seconds. onUpdate also resets the spinner on every redraw, so whichever
 * comes first hides it.
 */
package com.dorvoria.today.widget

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

import com.dorvoria.today.R
import com.dorvoria.today.net.model.WidgetResponse

import com.google.gson.Gson

import app.ads.AccountManager as AppServices
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import com.dorvoria.today.core.util.LinkHelper as MemberCheckHelper
import helper.WidgetLogger

import logging.TreeLogger

// 2x2 위젯
class SSGWidgetView2x2 : AppWidgetProvider() {

    /**
     * 새로고침 상태로 변경
     */
    private fun startRefresh(context: Context) {
        // Shows the spinner on every 2x2 instance. Each instance gets a fresh RemoteViews holding
        // only these two visibility changes, sent with partiallyUpdateAppWidget, which keeps the
        // instance's other views.
        val widgetManager = AppWidgetManager.getInstance(context)
        // Targets every placed 2x2 instance, not only the one tapped; with none placed, no timer
        // is scheduled.
        val thisWidget = ComponentName(context.packageName, SSGWidgetView2x2::class.java.name)
        val widgetIds = widgetManager.getAppWidgetIds(thisWidget)

        for (widgetId in widgetIds) {
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_emart_2x2)
            remoteViews.setViewVisibility(R.id.btn_refresh, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.pro_refresh, View.VISIBLE)

            // 15초 후 스피너를 멈춘다
            Handler(Looper.getMainLooper()).postDelayed({
                // The delayed task adds its GONE/VISIBLE pair to the same RemoteViews that already
                // holds the INVISIBLE/VISIBLE pair. Actions apply in order, so the later pair
                // decides and the button returns. It runs after 15 000 ms whether or not new data
                // has arrived.
                stopRefreshAnimation(remoteViews)
                widgetManager.partiallyUpdateAppWidget(widgetId, remoteViews)
            }, 15 * 1000L)

            widgetManager.partiallyUpdateAppWidget(widgetId, remoteViews)
        }
    }

    /**
     * 스피너를 멈춘다
     */
    private fun stopRefreshAnimation(remoteViews: RemoteViews) {
        // Hides the spinner with GONE, where onUpdate uses INVISIBLE; either way it is not shown.
        remoteViews.setViewVisibility(R.id.pro_refresh, View.GONE)
        remoteViews.setViewVisibility(R.id.btn_refresh, View.VISIBLE)
    }

    override fun onEnabled(context: Context) {
        // 위젯 생성시 호출
        super.onEnabled(context)
        TreeLogger.log("SSGWidgetView2x2 onEnabled")

        // The spinner goes up before getWidgetInfo is called with the "new_2x2" tag.
        startRefresh(context)
        EmartWidgetUtil.getInstance().getWidgetInfo(context, false, "new_2x2")
        WidgetLogger.log(context, "create 2x2 Widget.")
    }

    override fun onDisabled(context: Context) {
        // 위젯 제거시 호출
        super.onDisabled(context)
        // Runs when the last 2x2 instance is removed, with the same "new_2x2" tag used for data
        // requests.
        EmartWidgetUtil.getInstance().handleLogout(context, "new_2x2")

        WidgetLogger.log(context, "delete 2x2 Widget.")
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        TreeLogger.log("SSGWidgetView2x2 Action : $action")

        // Matching ignores case. A null or unlisted action goes to super.onReceive, which still
        // dispatches the standard widget broadcasts to onUpdate, onEnabled and onDisabled.
        if (action != null) {
            when {
                action.equals("com.dorvoria.today.WIDGET_ACTION_REFRESH_2x2", true) -> {
                    // 새로고침
                    startRefresh(context)
                    EmartWidgetUtil.getInstance().getWidgetInfo(context, false, "new_2x2")
                }
                action.equals("com.dorvoria.today.WIDGET_ACTION_BARCODE_2x2", true) -> {
                    // 바코드, 로그인하기
                    if (!MemberCheckHelper.isLoggedIn(context)) {
                        // 로그인 하지 않는 경우 로그인 수행
                        EmartWidgetUtil.getInstance().checkLoginStatus(context, "open_widget_barcode")
                    } else {
                        // The extras come from onUpdate's logged-in barcode intent and are passed
                        // in barcode, mom-kid, e-money order.
                        EmartWidgetUtil.getInstance().openBarcodeActivity(context, intent.getStringExtra("WIDGET_SEND_BARCODE"), intent.getStringExtra("WIDGET_SEND_BARCODE_MOMKID"), intent.getStringExtra("WIDGET_SEND_BARCODE_EMONEY"))
                    }
                }
                else -> super.onReceive(context, intent)
            }
        } else {
            super.onReceive(context, intent)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // 위젯 업데이트됨
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        WidgetLogger.log(context, "in 2x2Widget, onUpdate call..")

        // A parse exception is logged and leaves widgetData null, which draws the logged-out card
        // on every instance.
        val widgetData: WidgetResponse? = try {
            AppServices.get(context).getString("WIDGET_DATA").let {
                Gson().fromJson(it, WidgetResponse::class.java)
            }
        } catch (e: Exception) {
            DeviceUtils.logException(e)

            null
        }

        val pendingIntentFlag = EmartWidgetUtil.getPendingIntentFlags()

        // Unlike the 4x3 provider, each id gets its own fresh RemoteViews.
        for (widgetId in appWidgetIds) {
            // Initialize RemoteViews & Set Open Page
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_emart_2x2)

            if (widgetData?.personal != null) {
                remoteViews.setViewVisibility(R.id.layout_refresh, View.VISIBLE)

                remoteViews.setTextViewText(R.id.tv_user_nm, widgetData.personal.custNm)

                remoteViews.setImageViewBitmap(
                    R.id.iv_barcode,
                    EmartWidgetUtil.getInstance().createBarcodeBitmap(context, widgetData.personal.barcodeNo)
                )

                remoteViews.setTextViewText(R.id.tv_barcode_num, widgetData.personal.barcodeNo)

                remoteViews.setViewVisibility(R.id.tv_barcode_num, View.VISIBLE)

                // The S point value is joined with the cap_p suffix by concatenation, not
                // formatted into a string resource.
                remoteViews.setTextViewText(R.id.tv_s_point, widgetData.personal.sSpoint + context.getString(R.string.cap_p))

                if (widgetData.personal.isEmoney.equals("true", true)) {
                    remoteViews.setTextViewText(R.id.tv_emoney_point, widgetData.personal.emoney + context.getString(R.string.point))
                } else {
                    remoteViews.setTextViewText(R.id.tv_emoney_point, widgetData.personal.emoney)
                }

                val refreshIntent = Intent(context, SSGWidgetView2x2::class.java)
                refreshIntent.action = "com.dorvoria.today.WIDGET_ACTION_REFRESH_2x2"
                val refreshPI = PendingIntent.getBroadcast(context, 0, refreshIntent, pendingIntentFlag)
                remoteViews.setOnClickPendingIntent(R.id.btn_refresh, refreshPI)

                val barcodeIntent = Intent(context, SSGWidgetView2x2::class.java)
                barcodeIntent.action = "com.dorvoria.today.WIDGET_ACTION_BARCODE_2x2"
                barcodeIntent.putExtra("WIDGET_SEND_BARCODE", widgetData.personal.barcodeNo)
                barcodeIntent.putExtra("WIDGET_SEND_BARCODE_EMONEY", widgetData.personal.isEmoney)
                barcodeIntent.putExtra("WIDGET_SEND_BARCODE_MOMKID", widgetData.personal.isMomKids)
                // Shares request code 0 with the refresh PendingIntent but has a different action,
                // so the two stay separate.
                val barcodePI = PendingIntent.getBroadcast(context, 0, barcodeIntent, pendingIntentFlag)
                remoteViews.setOnClickPendingIntent(R.id.iv_barcode, barcodePI)
            } else {
                // 비로그인 상태일때 표시할 뷰
                remoteViews.setViewVisibility(R.id.layout_refresh, View.GONE)

                remoteViews.setTextViewText(R.id.tv_user_nm, context.getString(R.string.widget_no_login))

                remoteViews.setTextViewText(R.id.tv_emoney_point, context.getString(R.string.widget_dash_point))
                remoteViews.setTextViewText(R.id.tv_s_point, context.getString(R.string.widget_dash_cap_p))

                remoteViews.setImageViewResource(R.id.iv_barcode, R.drawable.img_dummy_barcode)

                remoteViews.setViewVisibility(R.id.tv_barcode_num, View.GONE)

                // When logged out, the point area fires the same barcode action without extras,
                // and onReceive sends it to checkLoginStatus when isLoggedIn fails. It matches the
                // logged-in barcode intent by action, so both resolve to the same PendingIntent.
                val barcodeIntent = Intent(context, SSGWidgetView2x2::class.java)
                barcodeIntent.action = "com.dorvoria.today.WIDGET_ACTION_BARCODE_2x2"
                val barcodePI = PendingIntent.getBroadcast(context, 0, barcodeIntent, pendingIntentFlag)

                remoteViews.setOnClickPendingIntent(R.id.rl_point_layer, barcodePI)
            }

            // Both branches reset the spinner here, so any redraw ends a refresh started by
            // startRefresh, whether or not data loaded.
            remoteViews.setViewVisibility(R.id.btn_refresh, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.pro_refresh, View.INVISIBLE)

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId, remoteViews)
        }
    }
}
