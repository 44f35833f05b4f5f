/*
 * Turns JSON sent from a web view into AdBrixRm event, purchase, refund and review-order calls.
 * The private builders convert the JSON into SDK models. buildProductModels uses
 * buildCategoriesModel and buildAttrModel for each product, and the track methods use
 * buildAttrModel for their top-level attr. Each track method logs its params first, and the
 * success callback reaches the page through callJsCallback.
 */
package com.dorvoria.today.core.util

import app.util.optIntValue
import app.util.optJsonArray
import app.util.optJsonObject
import app.util.optStringValue
import com.dorvoria.today.presentation.component.webview.BaseWebView
import com.igaworks.v2.core.AbxCommerce
import com.igaworks.v2.core.AbxCommon
import com.igaworks.v2.core.AdBrixRm
import com.igaworks.v2.core.AdBrixRm.AttrModel
import com.igaworks.v2.core.AdBrixRm.CommerceCategoriesModel
import com.igaworks.v2.core.AdBrixRm.CommercePaymentMethod
import com.igaworks.v2.core.AdBrixRm.CommerceProductModel
import com.igaworks.v2.core.AdBrixRm.CommonProperties
import com.igaworks.v2.core.AdBrixRm.Currency
import org.json.JSONArray
import org.json.JSONObject
import logging.TreeLogger

/**
 * Passes web view tracking calls on to the SelveDex SDK. Each track method catches any failure and
 * prints its stack trace. The JS callback runs only on success.
 */
object SelveDexTracker {
    /**
     * Copies every key whose value is present and not JSONObject.NULL, and a null json gives an
     * empty model.
     */
    private fun buildAttrModel(json: JSONObject?): AttrModel {
        val m = AttrModel()
        json?.let { obj ->
            val it = obj.keys()
            while (it.hasNext()) {
                val k = it.next()
                val v = obj.opt(k)
                if (v != null && v != JSONObject.NULL) m.setAttrs(k, v)
            }
        }
        return m
    }

    private fun buildCategoriesModel(jsonArray: JSONArray?): CommerceCategoriesModel {
        val m = CommerceCategoriesModel()
        jsonArray?.let { arr ->
            for (i in 0 until arr.length()) {
                // Each entry is added through optString, so non-string entries are added in their
                // string form.
                m.setCategory(arr.optString(i))
            }
        }
        return m
    }

    /**
     * Entries that are not JSON objects are skipped, so the list can be shorter than the array.
     */
    private fun buildProductModels(jsonArray: JSONArray): List<CommerceProductModel> {
        val list = mutableListOf<CommerceProductModel>()
        for (i in 0 until jsonArray.length()) {
            jsonArray.optJSONObject(i)?.let { p ->
                val cat = buildCategoriesModel(p.optJSONArray("categories"))
                val attrs = buildAttrModel(p.optJsonObject("attr"))
                // optIntValue is given defaults of currency code 1, discount 0, price 0 and
                // quantity 1. Price and discount are read as ints and widened to Double.
                val curr = Currency.getCurrencyByCurrencyCode(p.optIntValue("currency", 1))
                list.add(
                    CommerceProductModel()
                        .setProductID(p.optStringValue("productId"))
                        .setProductName(p.optStringValue("productName"))
                        .setCategory(cat)
                        .setCurrency(curr)
                        .setDiscount(p.optIntValue("discount", 0).toDouble())
                        .setAttrModel(attrs)
                        .setPrice(p.optIntValue("price", 0).toDouble())
                        .setQuantity(p.optIntValue("quantity", 1))
                )
            }
        }
        return list
    }

    private fun callJsCallback(webView: BaseWebView?, callback: String?) {
        // The callback name is run as a call with no arguments, so a callback of onDone runs
        // onDone() in the page. Nothing happens if either argument is null.
        if (webView != null && callback != null) webView.runJavascript("$callback()")
    }

    fun trackCustomEvent(webView: BaseWebView?, callback: String?, eventName: String, params: JSONObject) {
        TreeLogger.debug("trackCustomEvent params : $params")
        // Any throwable from building the models or from the SDK call goes to onFailure. The
        // callback is then skipped and nothing reaches the caller.
        runCatching {
            val model = buildAttrModel(params)
            // eventName is sent as given, and every non-null param becomes an event attribute.
            AdBrixRm.event(eventName, model)
        }.onSuccess {
            TreeLogger.debug("event 호출 완료: $eventName")
            callJsCallback(webView, callback)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Args: orderId, products, orderSale, discount, deliveryCharge, paymentMethod, attr
     */
    fun trackPurchase(webView: BaseWebView?, callback: String?, params: JSONObject) {
        TreeLogger.debug("trackPurchase params : $params")
        runCatching {
            val orderId = params.optStringValue("orderId")
            val orderSale = params.optIntValue("orderSale", 0).toDouble()
            val discount = params.optIntValue("discount", 0).toDouble()
            val deliveryCharge = params.optIntValue("deliveryCharge", 0).toDouble()
            // The payment method code defaults to 1 when it is absent.
            val paymentMethod = CommercePaymentMethod.getMethodByMethodCode(params.optIntValue("paymentMethod", 1))
            val attrModel = buildAttrModel(params.optJsonObject("attr"))
            // The attr object goes on the Purchase properties, not on the products.
            val purchase = CommonProperties.Purchase().setAttrModel(attrModel)

            // The amounts passed are orderSale, discount and deliveryCharge in that order, each
            // read as an int and widened to Double.
            AbxCommon.purchase(
                orderId,
                buildProductModels(params.optJsonArray("products")),
                orderSale, discount, deliveryCharge,
                paymentMethod,
                purchase
            )
        }.onSuccess {
            TreeLogger.debug("purchase 호출 완료")
            callJsCallback(webView, callback)
        }.onFailure { it.printStackTrace() }
    }

    /**
     * Args: orderId, products, penaltyCharge, attr
     */
    fun trackRefund(webView: BaseWebView?, callback: String?, params: JSONObject) {
        TreeLogger.debug("trackRefund params : $params")
        runCatching {
            val orderId = params.optStringValue("orderId")
            // penaltyCharge is read as an int, defaults to 0, and is widened to Double before the
            // refund call.
            val penaltyCharge = params.optIntValue("penaltyCharge", 0).toDouble()
            val attrModel = buildAttrModel(params.optJsonObject("attr"))

            // Products are built from the products array the same way as for purchases.
            AbxCommerce.refund(
                orderId,
                buildProductModels(params.optJsonArray("products")),
                penaltyCharge,
                attrModel
            )
        }.onSuccess {
            TreeLogger.debug("refund 호출 완료")
            callJsCallback(webView, callback)
        }.onFailure { it.printStackTrace() }
    }


    /**
     * Args: orderId, products, discount, deliveryCharge, attr
     */
    fun trackReviewOrder(webView: BaseWebView?, callback: String?, params: JSONObject) {
        TreeLogger.debug("trackReviewOrder params : $params")
        runCatching {
            val orderId = params.optStringValue("orderId")
            val discount = params.optIntValue("discount", 0).toDouble()
            val deliveryCharge = params.optIntValue("deliveryCharge", 0).toDouble()
            // Unlike trackPurchase, the attr model goes straight to reviewOrder rather than into a
            // Purchase properties object.
            val attrModel = buildAttrModel(params.optJsonObject("attr"))

            AbxCommerce.reviewOrder(
                orderId,
                buildProductModels(params.optJsonArray("products")),
                discount,
                deliveryCharge,
                attrModel
            )
        }.onSuccess {
            TreeLogger.debug("reviewOrder 호출 완료")
            callJsCallback(webView, callback)
        }.onFailure { it.printStackTrace() }
    }
}
