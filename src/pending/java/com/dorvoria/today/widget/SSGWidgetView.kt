/*
 * Draws the 4x3 home-screen widget as a member view (barcode, points, favorite store) or a
 * logged-out view, using a JSON snapshot cached under "WIDGET_DATA". Taps come back to this
 * provider as broadcasts, and onReceive matches their actions ignoring case. Most branches check
 * MemberCheckHelper.isLoggedIn, then either start the login flow with a target or open the screen
 * through EmartWidgetUtil. onEnabled and the refresh action first show a spinner with
 * showRefreshing and then call EmartWidgetUtil.getWidgetInfo. Only onUpdate's logged-in branch
 * turns the refresh button back on.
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
import com.dorvoria.today.net.model.Favorite
import com.dorvoria.today.net.model.WidgetResponse

import com.google.gson.Gson

import app.ads.AccountManager as AppServices
import com.dorvoria.today.core.util.AppHelper as DeviceUtils
import com.dorvoria.today.core.util.LinkHelper as MemberCheckHelper
import helper.WidgetLogger

import store.StoreType

import api.ApiUrls

import logging.TreeLogger

// 4x3 위젯
class SSGWidgetView : AppWidgetProvider() {

    /**
     * Swaps the refresh button for the spinner on every 4x3 instance. Each RemoteViews holds only
     * these two changes and goes through partiallyUpdateAppWidget, which merges them into an
     * instance's views, so the rest of the layout keeps what onUpdate drew.
     */
    private fun showRefreshing(context: Context) {
        val widgetManager = AppWidgetManager.getInstance(context)
        val thisWidget = ComponentName(context.packageName, SSGWidgetView::class.java.name)
        // Looks up every placed instance of this provider, so the spinner appears on all 4x3
        // widgets and not only the one tapped. With none placed, the loop does nothing.
        val widgetIds = widgetManager.getAppWidgetIds(thisWidget)

        for (widgetId in widgetIds) {
            val remoteViews = RemoteViews(context.packageName, R.layout.widget_emart_4x3)
            remoteViews.setViewVisibility(R.id.btn_refresh, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.pro_refresh, View.VISIBLE)

            widgetManager.partiallyUpdateAppWidget(widgetId, remoteViews)
        }
    }

    /**
     * Writes the logged-out state into the caller's RemoteViews without sending it; onUpdate
     * pushes it with updateAppWidget. Store and refresh views are hidden, points show "-" through
     * the same format strings the member view uses, and the barcode area is replaced by a
     * placeholder image.
     */
    private fun showLoggedOut(context: Context, remoteViews: RemoteViews) {
        // 비로그인 상태일때 표시할 뷰
        remoteViews.setViewVisibility(R.id.iv_location_icon, View.GONE)
        remoteViews.setViewVisibility(R.id.tv_favorite_store, View.GONE)
        remoteViews.setViewVisibility(R.id.tv_favorite_store_time, View.GONE)
        remoteViews.setViewVisibility(R.id.layout_refresh, View.GONE)

        remoteViews.setViewVisibility(R.id.tv_set_favorite_store, View.GONE)

        remoteViews.setViewVisibility(R.id.tv_login, View.VISIBLE)

        remoteViews.setTextViewText(R.id.tv_emoney_point, context.getString(R.string.var_point, "-"))
        remoteViews.setTextViewText(R.id.tv_s_point, context.getString(R.string.var_cap_p, "-"))

        remoteViews.setViewVisibility(R.id.layout_barcode, View.INVISIBLE)
        remoteViews.setViewVisibility(R.id.iv_dummy_barcode, View.VISIBLE)

        // The placeholder still fires the barcode action. onReceive decides by
        // MemberCheckHelper.isLoggedIn rather than by this cached state, so when that check fails
        // the tap goes to checkLoginStatus with "open_widget_barcode".
        val pendingIntentBarcode = EmartWidgetUtil.createPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_BARCODE_4x3", SSGWidgetView::class.java)
        val pendingIntentLogin = EmartWidgetUtil.createPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_LOGIN_4x3", SSGWidgetView::class.java)

        remoteViews.setOnClickPendingIntent(R.id.iv_dummy_barcode, pendingIntentBarcode)
        // The point row and the login text share one login PendingIntent, which onReceive hands to
        // checkLoginStatus with no target.
        remoteViews.setOnClickPendingIntent(R.id.ll_point_layer, pendingIntentLogin)
        remoteViews.setOnClickPendingIntent(R.id.tv_login, pendingIntentLogin)
    }

    /**
     * Accepts a URL only if it equals ApiUrls.storeUrl for "E" or "T", or a favoriteStoreUrl built
     * from a cached favorite whose storeTp matches that type ignoring case and whose jijumId is
     * non-empty. The cache is read again here rather than trusting the intent, so a URL whose
     * favorite is no longer in the snapshot is refused.
     */
    private fun isWidgetStoreUrl(context: Context, url: String): Boolean {
        val widgetData: WidgetResponse? = try {
            AppServices.get(context).getString("WIDGET_DATA").let {
                Gson().fromJson(it, WidgetResponse::class.java)
            }
        } catch (e: Exception) {
            // A parse failure is logged and treated as having no favorites, so only the two plain
            // store URLs pass.
            DeviceUtils.logException(e)
            null
        }

        // Example: a cached favorite {storeTp "t", jijumId "12"} makes favoriteStoreUrl("12", "T")
        // acceptable, while the same entry with jijumId "" adds nothing.
        return listOf("E", "T").any { tp ->
            url == ApiUrls.storeUrl(tp) || widgetData?.favorite?.any { fav: Favorite ->
                fav.storeTp?.equals(tp, true) == true && !fav.jijumId.isNullOrEmpty() &&
                        url == ApiUrls.favoriteStoreUrl(fav.jijumId, tp)
            } == true
        }
    }

    override fun onEnabled(context: Context) {
        // 위젯 생성시 호출
        super.onEnabled(context)
        TreeLogger.log("SSGWidgetView onEnabled")

        // The spinner goes up before the data request; nothing here takes it down, only a later
        // onUpdate with member data does.
        showRefreshing(context)
        EmartWidgetUtil.getInstance().getWidgetInfo(context, false, "new_4x3")

        WidgetLogger.log(context, "create 4x3 Widget.")
    }

    override fun onDisabled(context: Context) {
        // 위젯 제거시 호출
        super.onDisabled(context)
        // Runs when the last 4x3 instance is removed and passes handleLogout the same "new_4x3"
        // tag that the data requests use.
        EmartWidgetUtil.getInstance().handleLogout(context, "new_4x3")

        WidgetLogger.log(context, "delete 4x3 Widget.")
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        TreeLogger.log("SSGWidgetView Action : $action")

        // A null action, or any action not listed, falls through to super.onReceive. That is how
        // the standard widget broadcasts still reach onUpdate, onEnabled and onDisabled.
        if (action != null) {
            when {
                action.equals("com.dorvoria.today.WIDGET_ACTION_LOGIN_4x3", true) -> {
                    // 로그인하기
                    EmartWidgetUtil.getInstance().checkLoginStatus(context)
                }
                action.equals("com.dorvoria.today.WIDGET_ACTION_REFRESH_4x3", true) -> {
                    // 새로고침
                    showRefreshing(context)
                    EmartWidgetUtil.getInstance().getWidgetInfo(context, false, "new_4x3")
                }
                action.equals("com.dorvoria.today.WIDGET_ACTION_BARCODE_4x3", true) -> {
                    // 바코드
                    if (!MemberCheckHelper.isLoggedIn(context)) {
                        // 로그인 하지 않는 경우 로그인 수행
                        EmartWidgetUtil.getInstance().checkLoginStatus(context, "open_widget_barcode")
                    } else {
                        // The extras were put on the intent by onUpdate's logged-in branch. The
                        // argument order here is barcode, mom-kid, e-money, which differs from the
                        // order they were put.
                        EmartWidgetUtil.getInstance().openBarcodeActivity(context, intent.getStringExtra("WIDGET_SEND_BARCODE"), intent.getStringExtra("WIDGET_SEND_BARCODE_MOMKID"), intent.getStringExtra("WIDGET_SEND_BARCODE_EMONEY"))
                    }
                }
                // Emart and Traders favorites share one branch. The URL opens only if
                // isWidgetStoreUrl matches it against the cache, and an intent without
                // WIDGET_SEND_URL is ignored.
                action.equals("com.dorvoria.today.WIDGET_ACTION_FAV_EMART_4x3", true) || action.equals("com.dorvoria.today.WIDGET_ACTION_FAV_TRADERS_4x3", true) -> {
                    // 즐겨찾는 매장 (이마트/트레이더스)
                    intent.getStringExtra("WIDGET_SEND_URL")?.let {
                        if (isWidgetStoreUrl(context, it)) {
                            EmartWidgetUtil.getInstance().openSendUrl(context, it)
                        }
                    }
                }
                action.equals("com.dorvoria.today.WIDGET_ACTION_HOME_4x3", true) -> {
                    // 헤드의 이마트 로고
                    if (!MemberCheckHelper.isLoggedIn(context)) {
                        // 로그인 하지 않는 경우 로그인 수행
                        EmartWidgetUtil.getInstance().checkLoginStatus(context, "open_widget_main")
                    } else {
                        EmartWidgetUtil.getInstance().openWidgetMain(context)
                    }
                }
                // When logged out, the destination URL goes to checkLoginStatus; when logged in,
                // openEventLink opens the page, so the two paths get their targets from different
                // calls.
                action.equals("com.dorvoria.today.WIDGET_ACTION_RECEIPT_4x3", true) -> {
                    // 모바일 영수증
                    if (!MemberCheckHelper.isLoggedIn(context)) {
                        // 로그인 하지 않는 경우 로그인 수행
                        EmartWidgetUtil.getInstance().checkLoginStatus(context, ApiUrls.receiptUrl())
                    } else {
                        EmartWidgetUtil.getInstance().openEventLink(context)
                    }
                }
                // Same pattern as the receipt branch, with parkUrl for the login target and
                // openPromotionLink when logged in.
                action.equals("com.dorvoria.today.WIDGET_ACTION_PARK_4x3", true) -> {
                    // 주차서비스
                    if (!MemberCheckHelper.isLoggedIn(context)) {
                        // 로그인 하지 않는 경우 로그인 수행
                        EmartWidgetUtil.getInstance().checkLoginStatus(context, ApiUrls.parkUrl())
                    } else {
                        EmartWidgetUtil.getInstance().openPromotionLink(context)
                    }
                }
                // Same pattern again, with couponUrl for the login target and openCouponLink when
                // logged in.
                action.equals("com.dorvoria.today.WIDGET_ACTION_COUPON_4x3", true) -> {
                    // 온라인 쿠폰함
                    if (!MemberCheckHelper.isLoggedIn(context)) {
                        // 로그인 하지 않는 경우 로그인 수행
                        EmartWidgetUtil.getInstance().checkLoginStatus(context, ApiUrls.couponUrl())
                    } else {
                        EmartWidgetUtil.getInstance().openCouponLink(context)
                    }
                }
                // This action has no _4x3 suffix, unlike every other action this provider handles.
                action.equals("com.dorvoria.today.WIDGET_ACTION_EMART_PAY", true) -> {
                    // 이마트 페이
                    if (!MemberCheckHelper.isLoggedIn(context)) {
                        // 로그인 하지 않는 경우 로그인 수행
                        EmartWidgetUtil.getInstance().checkLoginStatus(context, "open_widget_emart_pay")
                    } else {
                        EmartWidgetUtil.getInstance().openWidgetEmartPay(context)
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
        WidgetLogger.log(context, "in 4x3Widget, onUpdate call..")

        // Member data comes only from the cached snapshot. A parse exception is logged and leaves
        // widgetData null, which sends every instance to the logged-out view.
        val widgetData: WidgetResponse? = try {
            AppServices.get(context).getString("WIDGET_DATA").let {
                Gson().fromJson(it, WidgetResponse::class.java)
            }
        } catch (e: Exception) {
            DeviceUtils.logException(e)
            null
        }

        // Used for the PendingIntents built directly with getBroadcast below; createPendingIntent
        // is not passed these flags.
        val pendingIntentFlag = EmartWidgetUtil.getPendingIntentFlags()

        // Initialize RemoteViews & Set Open Page
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_emart_4x3)

        // App 로고이미지 터치
        val homePI = EmartWidgetUtil.createPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_HOME_4x3", SSGWidgetView::class.java)
        // One RemoteViews is built before the loop and reused for every id. Because widgetData is
        // the same for all of them, each instance receives identical content. These five header
        // shortcuts are set once for all instances.
        remoteViews.setOnClickPendingIntent(R.id.iv_logo, homePI)

        // 모바일 영수증 이미지 터치
        val receiptPI = EmartWidgetUtil.createPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_RECEIPT_4x3", SSGWidgetView::class.java)
        remoteViews.setOnClickPendingIntent(R.id.iv_receipt, receiptPI)

        // 주차 이미지 터치
        val parkPI = EmartWidgetUtil.createPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_PARK_4x3", SSGWidgetView::class.java)
        remoteViews.setOnClickPendingIntent(R.id.iv_parking, parkPI)

        // 쿠폰 이미지 터치
        val couPI = EmartWidgetUtil.createPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_COUPON_4x3", SSGWidgetView::class.java)
        remoteViews.setOnClickPendingIntent(R.id.iv_coupon, couPI)

        // 이마트 페이 이미지 터치
        val emartPayPI = EmartWidgetUtil.createPendingIntent(context, "com.dorvoria.today.WIDGET_ACTION_EMART_PAY", SSGWidgetView::class.java)
        remoteViews.setOnClickPendingIntent(R.id.iv_emart_pay, emartPayPI)

        // 적용
        for (widgetId in appWidgetIds) {
            // Whether personal is present, not MemberCheckHelper.isLoggedIn, decides which view is
            // drawn.
            if (widgetData?.personal != null) {
                remoteViews.setViewVisibility(R.id.tv_login, View.GONE)
                remoteViews.setViewVisibility(R.id.layout_barcode, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.iv_dummy_barcode, View.GONE)
                remoteViews.setViewVisibility(R.id.layout_refresh, View.VISIBLE)

                // 현재 스토어 타입(이마트/트레이더스)에 맞는 즐겨찾는 매장 조회
                val storeTpCurrent = StoreType.current()
                // Any store type other than Traders maps to "E".
                val storeTpStr = if (storeTpCurrent == StoreType.Traders) "T" else "E"

                val hasFavoriteStore = widgetData.favorite?.any {
                    it.storeTp?.equals(storeTpStr, true) == true
                } ?: false

                // hasFavoriteStore and favoriteStore use the same storeTp test, but only the first
                // match is checked for an id. Example: under Emart, favorites [{storeTp "e",
                // jijumId ""}, {storeTp "E", jijumId "7"}] pick the first, fail the non-empty
                // check and fall into the no-favorite branch.
                val favoriteStore = widgetData.favorite?.firstOrNull { it.storeTp?.equals(storeTpStr, true) == true }
                val favClickIntent = Intent(context, SSGWidgetView::class.java)
                val favClickAction: String

                // favClickAction is a val, so each branch below must assign it exactly once before
                // it is set on the intent.
                if (hasFavoriteStore && !favoriteStore?.jijumId.isNullOrEmpty()) {
                    if (storeTpCurrent == StoreType.Traders) {
                        remoteViews.setImageViewResource(R.id.iv_location_icon, R.drawable.ico_location_tr)
                        favClickAction = "com.dorvoria.today.WIDGET_ACTION_FAV_TRADERS_4x3"
                        favClickIntent.putExtra("WIDGET_SEND_URL", ApiUrls.favoriteStoreUrl(favoriteStore?.jijumId, storeTpStr))
                    } else {
                        remoteViews.setImageViewResource(R.id.iv_location_icon, R.drawable.ico_location_emart)
                        favClickAction = "com.dorvoria.today.WIDGET_ACTION_FAV_EMART_4x3"
                        favClickIntent.putExtra("WIDGET_SEND_URL", ApiUrls.favoriteStoreUrl(favoriteStore?.jijumId, storeTpStr))
                    }

                    remoteViews.setViewVisibility(R.id.tv_set_favorite_store, View.GONE)
                    remoteViews.setTextViewText(R.id.tv_favorite_store, favoriteStore?.jijumName)

                    // 휴점일 / 장기휴점 / 영업시간
                    val shoppingTime = when {
                        "Y" == favoriteStore?.holidayYn ->  "휴점일"
                        // A holiday flag of "Y" wins over any status. The four listed statuses
                        // show shoppingTime (empty when null), and any other status, null
                        // included, shows "장기 휴점". Example: holidayYn "Y" with status "OPEN" still
                        // shows "휴점일".
                        favoriteStore?.jijumStatus == "OPEN"
                                || favoriteStore?.jijumStatus == "CLOSED"
                                || favoriteStore?.jijumStatus == "PREPARE"
                                || favoriteStore?.jijumStatus == "OFF" ->  favoriteStore?.shoppingTime ?: ""
                        else ->  "장기 휴점"
                    }
                    remoteViews.setTextViewText(R.id.tv_favorite_store_time, shoppingTime)

                    remoteViews.setViewVisibility(R.id.iv_location_icon, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.tv_favorite_store, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.tv_favorite_store_time, View.VISIBLE)
                } else {
                    // Without a usable favorite, the tap opens the plain store page for the
                    // current type. The action is always the Emart one, which onReceive treats the
                    // same as the Traders one.
                    remoteViews.setImageViewResource(R.id.iv_location_icon, R.drawable.ico_location_none)
                    favClickAction = "com.dorvoria.today.WIDGET_ACTION_FAV_EMART_4x3"
                    favClickIntent.putExtra("WIDGET_SEND_URL", ApiUrls.storeUrl(storeTpStr))

                    remoteViews.setViewVisibility(R.id.tv_set_favorite_store, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.iv_location_icon, View.VISIBLE)
                    remoteViews.setViewVisibility(R.id.tv_favorite_store, View.GONE)
                    remoteViews.setViewVisibility(R.id.tv_favorite_store_time, View.GONE)
                }

                favClickIntent.action = favClickAction
                // The favorite, barcode and refresh PendingIntents all use request code 0 but
                // differ by action, so each is a separate PendingIntent. Extras don't count in
                // that match, so new URL or barcode extras reach an existing one only if
                // pendingIntentFlag allows replacing them.
                val favClickPI = PendingIntent.getBroadcast(context, 0, favClickIntent, pendingIntentFlag)

                remoteViews.setOnClickPendingIntent(R.id.tv_favorite_store, favClickPI)
                remoteViews.setOnClickPendingIntent(R.id.tv_favorite_store_time, favClickPI)
                remoteViews.setOnClickPendingIntent(R.id.tv_set_favorite_store, favClickPI)

                // The barcode is rendered here into a bitmap, and setImageViewBitmap carries it
                // inside the RemoteViews.
                remoteViews.setImageViewBitmap(
                    R.id.iv_barcode,
                    EmartWidgetUtil.getInstance().createBarcodeBitmap(context, widgetData.personal.barcodeNo)
                )

                remoteViews.setTextViewText(R.id.tv_barcode_num, widgetData.personal.barcodeNo)

                remoteViews.setTextViewText(R.id.tv_s_point, context.getString(R.string.var_cap_p, widgetData.personal.sSpoint))

                // isEmoney is matched ignoring case: "TRUE" gets the point suffix, and any other
                // value shows the emoney text bare.
                if (widgetData.personal.isEmoney.equals("true", true)) {
                    remoteViews.setTextViewText(R.id.tv_emoney_point, widgetData.personal.emoney + context.getString(R.string.point))
                } else {
                    remoteViews.setTextViewText(R.id.tv_emoney_point, widgetData.personal.emoney)
                }

                val barcodeIntent = Intent(context, SSGWidgetView::class.java)
                barcodeIntent.action = "com.dorvoria.today.WIDGET_ACTION_BARCODE_4x3"
                barcodeIntent.putExtra("WIDGET_SEND_BARCODE", widgetData.personal.barcodeNo)
                // onReceive's barcode branch reads these extras back and passes them to
                // openBarcodeActivity.
                barcodeIntent.putExtra("WIDGET_SEND_BARCODE_EMONEY", widgetData.personal.isEmoney)
                barcodeIntent.putExtra("WIDGET_SEND_BARCODE_MOMKID", widgetData.personal.isMomKids)
                val barcodePI = PendingIntent.getBroadcast(context, 0, barcodeIntent, pendingIntentFlag)
                remoteViews.setOnClickPendingIntent(R.id.iv_barcode, barcodePI)

                val refreshIntent = Intent(context, SSGWidgetView::class.java)
                refreshIntent.action = "com.dorvoria.today.WIDGET_ACTION_REFRESH_4x3"
                val refreshPI = PendingIntent.getBroadcast(context, 0, refreshIntent, pendingIntentFlag)
                remoteViews.setOnClickPendingIntent(R.id.btn_refresh, refreshPI)

                // Clears the spinner that showRefreshing set; the logged-out path hides
                // layout_refresh instead.
                remoteViews.setViewVisibility(R.id.btn_refresh, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.pro_refresh, View.INVISIBLE)
            } else {
                // 비로그인 상태시
                showLoggedOut(context, remoteViews)
            }

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId, remoteViews)
        }
    }
}
