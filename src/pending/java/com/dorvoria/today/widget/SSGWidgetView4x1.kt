/*
 * Drives a 4x1 home-screen widget that shows a payment barcode and two point balances, in either a
 * filled layout or a dashed placeholder layout. onUpdate reads the JSON string stored under
 * "WIDGET_DATA", parses it into a WidgetResponse and rebuilds every instance from its personal
 * section. Taps come back as broadcasts to this same provider. A refresh tap shows a spinner on
 * each instance and then calls getWidgetInfo, while a barcode tap opens the barcode screen or a
 * login check.
 */
package com.dorvoria.today.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews

import com.dorvoria.today.R
import com.dorvoria.today.net.model.WidgetResponse

import app.ads.AccountManager as AppServices
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import com.dorvoria.today.core.util.LinkHelper as MemberCheckHelper
import h5.TraceLogger

import x9.JsonParser

import logging.Logger

/**
 * [widget 4x1] SSGWidgetView class
 *
 * 결제 바코드, E포인트, S-포인트를 보여주는 4x1 사이즈 위젯.
 *
 */

class SSGWidgetView4x1: AppWidgetProvider() {

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        Logger.log("SSGWidgetView onEnabled")

        // Runs before the data request, so every instance shows the spinner meanwhile; the spinner
        // stays until a full update replaces the layout.
        refreshAllWidgets(context)
        // 위젯 생성 성공시 data get req
        EmartWidgetUtil.getInstance().getWidgetInfo(context, false, "new_4x1")

        TraceLogger.log(context, "create 4x1 Widget.")
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Passes the same "new_4x1" tag that onEnabled uses.
        EmartWidgetUtil.getInstance().handleLogout(context, "new_4x1")
        TraceLogger.log(context, "delete 4x1 Widget.")
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        Logger.log("SSGWidgetView4x1 Action : $action")

        // Both custom actions come from PendingIntents built in onUpdate. They never reach super,
        // so they do not trigger onUpdate themselves.
        when (action) {
            "com.dorvoria.today.WIDGET_ACTION_REFRESH_4x1" -> {
                refreshAllWidgets(context)
                EmartWidgetUtil.getInstance().getWidgetInfo(context, false, "new_4x1")
            }
            "com.dorvoria.today.WIDGET_ACTION_BARCODE_4x1" -> {
                // 멤버 체크
                if (!MemberCheckHelper.isMember(context)) {
                    // Non-members get the login check instead, and the early return skips the
                    // extras.
                    EmartWidgetUtil.getInstance().checkLoginStatus(context, "open_widget_barcode")
                    return
                } else {
                    // A tap from the placeholder layout carries no extras, so all three values
                    // arrive as null; from the filled layout they hold what onUpdate copied.
                    EmartWidgetUtil.getInstance().openBarcodeActivity(
                        context,
                        intent.getStringExtra("WIDGET_SEND_BARCODE"),
                        intent.getStringExtra("WIDGET_SEND_BARCODE_MOMKID"),
                        intent.getStringExtra("WIDGET_SEND_BARCODE_EMONEY")
                    )
                }
            }
            else -> {
                // AppWidgetProvider routes the standard update, enabled and disabled broadcasts to
                // the matching callbacks.
                super.onReceive(context, intent)
            }
        }
    }

    private fun refreshAllWidgets(context: Context) {
        val componentName = ComponentName(context, SSGWidgetView4x1::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // With no placed instances the loop does nothing.
        val views = appWidgetManager.getAppWidgetIds(componentName)
        for (view in views) {
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_emart_4x1)
            remoteViews.run {
                setViewVisibility(R.id.btn_refresh, View.INVISIBLE)
                setViewVisibility(R.id.pro_refresh, View.VISIBLE)
            }
            // partiallyUpdateAppWidget keeps the rest of what onUpdate drew while the spinner shows.
            appWidgetManager.partiallyUpdateAppWidget(view, remoteViews)
        }
    }

    // refresh
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        TraceLogger.log(context, "in 4x1Widget, onUpdate call..")

        // A parse failure is logged and treated like missing data, so the widget falls back to the
        // placeholder layout.
        val socketData: WidgetResponse? = try {
            JsonParser().fromJson(AppServices.getInstance(context).getString("WIDGET_DATA"), WidgetResponse::class.java)
        } catch (e: Exception) {
            DeviceUtils.logException(e)
            null
        }

        val pendingIntentFlags = EmartWidgetUtil.getPendingIntentFlags()

        val personal = socketData?.personal

        for (view in appWidgetIds) {
            // Both branches set btn_refresh and pro_refresh explicitly, so the full update below
            // clears any spinner left by refreshAllWidgets.
            val remoteView = RemoteViews(context.packageName, R.layout.widget_emart_4x1)

            // 로그인 유무에 따라 region view on/off.
            if (personal != null) {
                remoteView.setViewVisibility(R.id.layout_refresh, View.VISIBLE)
                // e포인트 포인트 표시 변경
                if (personal.isEmoney.equals("true", ignoreCase = true))
                    // Only a case-insensitive "true" appends the point suffix. For example,
                    // isEmoney "TRUE" with emoney "1200" shows 1200 plus R.string.point, while
                    // "false" shows 1200 alone.
                    remoteView.setTextViewText(R.id.tv_emoney_point, "${personal.emoney}${context.getString(R.string.point)}")
                else remoteView.setTextViewText(R.id.tv_emoney_point, personal.emoney)

                remoteView.setTextViewText(R.id.tv_s_point, "${personal.sSpoint}${context.getString(R.string.cap_p)}")

                // 멤버스 카드, 바코드
                remoteView.setImageViewBitmap(R.id.iv_barcode, EmartWidgetUtil.getInstance().createBarcodeBitmap(context, personal.barcodeNo))
                remoteView.setTextViewText(R.id.tv_barcode_num, personal.barcodeNo)
                remoteView.setViewVisibility(R.id.tv_barcode_num, View.VISIBLE)

                // set barcode click action
                val logoIntent = Intent(context, SSGWidgetView4x1::class.java)
                logoIntent.action = "com.dorvoria.today.WIDGET_ACTION_BARCODE_4x1"
                logoIntent.putExtra("WIDGET_SEND_BARCODE", personal.barcodeNo)
                logoIntent.putExtra("WIDGET_SEND_BARCODE_EMONEY", personal.isEmoney)
                logoIntent.putExtra("WIDGET_SEND_BARCODE_MOMKID", personal.isMomKids)
                // This shares request code 0 with the refresh intent, but the two PendingIntents
                // stay distinct because their actions differ.
                val pendingIntetnClick = PendingIntent.getBroadcast(context, 0, logoIntent, pendingIntentFlags)
                remoteView.setOnClickPendingIntent(R.id.iv_barcode, pendingIntetnClick)

                // refresh button
                val refreshIntent = Intent(context, SSGWidgetView4x1::class.java)
                refreshIntent.action = "com.dorvoria.today.WIDGET_ACTION_REFRESH_4x1"
                val pendingRefreshClick = PendingIntent.getBroadcast(context, 0, refreshIntent, pendingIntentFlags)
                remoteView.setOnClickPendingIntent(R.id.btn_refresh, pendingRefreshClick)

                remoteView.setViewVisibility(R.id.btn_refresh, View.VISIBLE)
                remoteView.setViewVisibility(R.id.pro_refresh, View.INVISIBLE)
            } else {
                remoteView.setViewVisibility(R.id.layout_refresh, View.GONE)
                remoteView.setTextViewText(R.id.tv_emoney_point, context.getString(R.string.widget_dash_point))
                remoteView.setTextViewText(R.id.tv_s_point, context.getString(R.string.widget_dash_cap_p))
                remoteView.setImageViewResource(R.id.iv_barcode, R.drawable.img_dummy_barcode)
                remoteView.setViewVisibility(R.id.tv_barcode_num, View.GONE)

                val dashBarcodeIntent = Intent(context, SSGWidgetView4x1::class.java)
                dashBarcodeIntent.action = "com.dorvoria.today.WIDGET_ACTION_BARCODE_4x1"
                val pendingDashBarcodeClick = PendingIntent.getBroadcast(context, 0, dashBarcodeIntent, pendingIntentFlags)
                // The tap target here is the whole point layer rather than iv_barcode.
                remoteView.setOnClickPendingIntent(R.id.rl_point_layer, pendingDashBarcodeClick)

                // Both views are hidden, so no refresh can start from the logged-out state.
                remoteView.setViewVisibility(R.id.btn_refresh, View.INVISIBLE)
                remoteView.setViewVisibility(R.id.pro_refresh, View.INVISIBLE)
            }

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(view, remoteView)
        }
    }
}
