/*
 * Handles an incoming broadcast by fetching barcode data through BarcodeApi and, in its callback,
 * launching WidgetBarcodeActivity with the stored barcode number plus the response's isMomKids and
 * isEmoney flags as extras.
 */
package com.dorvoria.today.catcha

import com.dorvoria.today.data.remote.api.BarcodeApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dorvoria.today.data.model.barcode.BarcodeDataResponse
import com.dorvoria.today.presentation.activity.barcode.WidgetBarcodeActivity
import com.dorvoria.today.core.util.AppHelper
import logging.Logger

class CatchaReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.d("${intent?.toString() ?: "(null)"}")
        // A null context ends the method before any request is made; the activity starts only when
        // the fetch callback delivers a response.
        BarcodeApi(context ?: return).fetchBarcodeData { barcodeDataResponse ->
            startBarcodeActivity(context, barcodeDataResponse)
        }
    }

    private fun startBarcodeActivity(context: Context?, barcodeDataResponse: BarcodeDataResponse) {
        val intent = Intent(context, WidgetBarcodeActivity::class.java).apply {
            putExtra("WIDGET_SEND_BARCODE", AppHelper.getBarcodeNumber(context!!))
            putExtra("WIDGET_SEND_BARCODE_MOMKID", barcodeDataResponse.isMomKids)
            putExtra("WIDGET_SEND_BARCODE_EMONEY", barcodeDataResponse.isEmoney)
            putExtra("IS_CALL_FROM_EMONEY_GO", true)
            // NEW_TASK is required to start an activity from a receiver's non-activity context;
            // NO_HISTORY keeps the barcode screen off the back stack.
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context?.startActivity(intent)
    }
}
