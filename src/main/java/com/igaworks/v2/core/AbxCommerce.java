/*
 * Builds commerce event attributes and logs them through `AdBrixRm.log` under the abx group. Each
 * method starts from `commerceAttrs`, which merges the free attributes, the order id and the
 * product list, and then adds its own amounts. A JSON failure is logged, and the event is still
 * sent with whatever was put so far.
 */
package com.igaworks.v2.core;

import io.selvedex.sdk.component.AbxLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Predefined commerce events (group "abx"). */
public class AbxCommerce {

    public static void viewHome() {
        AdBrixRm.log("abx", "view_home", new JSONObject());
    }

    public static void refund(String orderId, List<AdBrixRm.CommerceProductModel> products, double penaltyCharge,
                              AdBrixRm.AttrModel attrModel) {
        JSONObject attrs = AdBrixRm.commerceAttrs(orderId, products, attrModel);
        try {
            // `JSONObject.put` with a double throws only for NaN or infinite values, so such a
            // penalty is left out of the event.
            attrs.put("abx:penalty_charge", penaltyCharge);
        } catch (JSONException e) {
            AbxLog.w(e, true);
        }
        AdBrixRm.log("abx", "refund", attrs);
    }

    public static void reviewOrder(String orderId, List<AdBrixRm.CommerceProductModel> products, double discount,
                                   double deliveryCharge, AdBrixRm.AttrModel attrModel) {
        JSONObject attrs = AdBrixRm.commerceAttrs(orderId, products, attrModel);
        try {
            attrs.put("abx:discount", discount);
            attrs.put("abx:delivery_charge", deliveryCharge);
        } catch (JSONException e) {
            AbxLog.w(e, true);
        }
        AdBrixRm.log("abx", "review_order", attrs);
    }
}
