/*
 * Shared base for widgets that show a logged-in or logged-out layout and a pay button, with
 * subclasses supplying only the layout id. onUpdate picks the layout from the login state and
 * wires the pay button to a broadcast back to the concrete subclass. onReceive turns that
 * broadcast into either the login page or the pay screen, and passes every other action to the
 * standard widget handling.
 */
package com.dorvoria.today.presentation.component.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.dorvoria.today.core.util.LinkHelper
import com.dorvoria.today.R
import logging.Logger

abstract class BaseWidgetProvider : AppWidgetProvider() {
    protected abstract fun getLayoutId(): Int

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        Logger.info("in ${javaClass.name.split(".").last()}, onReceive call. Action: $action")

        // A pay tap without auto-login opens login with "open_widget_emart_pay" as the return target.
        if (action == WIDGET_ACTION_EMART_PAY) {
            if (!LinkHelper.isAutoLogin(context)) {
                WidgetUtil.getWidgetUtil().openMainWithReturn(context, "open_widget_emart_pay")
                return
            }

            WidgetUtil.getWidgetUtil().openEmartPayWidget(context)
            return
        }

        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)

        Logger.info("in ${javaClass.name.split(".").last()}, onUpdate call..")

        // Both flags must hold; a logged-in user without auto-login still sees the logged-out
        // layout.
        val isLoggedIn = LinkHelper.isLoggedIn(context) && LinkHelper.isAutoLogin(context)
        // One RemoteViews is reused for every id, since nothing set on it depends on the widget
        // id.
        val views = RemoteViews(context.packageName, getLayoutId())

        for (appWidgetId in appWidgetIds) {
            views.setViewVisibility(R.id.layout_logged_in, if (isLoggedIn) android.view.View.VISIBLE else android.view.View.GONE)
            views.setViewVisibility(R.id.layout_logged_out, if (isLoggedIn) android.view.View.GONE else android.view.View.VISIBLE)

            // javaClass is the runtime subclass, so the tap is delivered to the same provider type
            // that drew the button.
            views.setOnClickPendingIntent(
                R.id.btn_pay,
                WidgetUtil.createWidgetPendingIntent(context, WIDGET_ACTION_EMART_PAY, javaClass)
            )

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    companion object {
        private const val WIDGET_ACTION_EMART_PAY = "com.dorvoria.today.WIDGET_ACTION_EMART_PAY"
    }
}
