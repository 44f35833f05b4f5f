/*
 * Handles the server reply to an add-to-cart request that DeliveryItemActionListener starts for
 * one row of the activity's deliveryItems. On result code "00" it asks the user to confirm. For
 * guests it also copies store-specific Set-Cookie headers into CookieStore. On any other code, or
 * on a network error, it shows an alert. Every dialog path clears activity.isFetching on dismiss,
 * which lets the cart button that set it send again.
 */
package com.dorvoria.today.ui.activity.barcode

import com.dorvoria.today.R
import network.NetworkRequester
import config.ApiUrls
import com.dorvoria.today.net.model.DeliveryItemResponse
import app.ads.CookieStore
import app.ui.support.DialogHelper
import com.dorvoria.today.core.util.LinkHelper as MemberCheckHelper
import java.net.HttpURLConnection

/**
 * position is the index into activity.deliveryItems that finishWithCart reads once the user
 * confirms.
 */
class CartResponseCallback(
    private val activity: DeliveryQRCaptureActivity,
    private val listener: DeliveryItemActionListener,
    private val position: Int
) : NetworkRequester.NetworkCallback {

    override fun onSuccess(connection: HttpURLConnection?, result: DeliveryItemResponse?) {
        // A null result also fails this comparison, so it falls through to the not-found alert
        // below.
        if ("00" == result?.resultCode) {
            DialogHelper.showConfirm(activity.context,
                activity.getString(R.string.delivery_addCart_info),
                { dialog, _ ->
                    dialog.dismiss()
                    listener.finishWithCart(position)
                    activity.isFetching = false
                },
                { dialog, _ ->
                    dialog.dismiss()
                    // cancelResult is later sent back to the caller as the "iscancel" extra.
                    activity.cancelResult = true
                    activity.isFetching = false
                })

            // Guests keep only the cart cookies that belong to the current store
            if (!MemberCheckHelper.isMemberLoggedIn(activity.context)) {
                val fields = connection?.headerFields
                val cookies = fields?.get("Set-Cookie")
                if (cookies != null) {
                    for (cookie in cookies) {
                        // Keeps only headers that contain one of the four prefixes followed by the
                        // current storeCode, as a plain substring test. With storeCode "S1", a
                        // header containing "QTL_S1" is stored and one with only "QTL_S2" is
                        // dropped.
                        if (cookie.contains("QEM_" + activity.storeCode) ||
                            cookie.contains("QTL_" + activity.storeCode) ||
                            cookie.contains("NON_" + activity.storeCode) ||
                            cookie.contains("HSD_" + activity.storeCode)
                        ) {
                            CookieStore.instance().setCookie(ApiUrls.cookieDomain(), cookie)
                        }
                    }
                }
            }
        } else {
            DialogHelper.showAlert(activity.context, null,
                activity.getString(R.string.delivery_not_item_message)) { dialog, _ ->
                dialog.dismiss()
                activity.isFetching = false
            }
        }
    }

    override fun onNetworkError() {
        DialogHelper.showAlert(activity.context, null,
            activity.getString(R.string.info_entry_network_empty)) { dialog, _ ->
            dialog.dismiss()
            activity.isFetching = false
        }
    }
}
