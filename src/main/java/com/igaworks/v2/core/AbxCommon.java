/*
 * Logs the purchase and app_update events in the abx group. `purchase` builds on `commerceAttrs`
 * as the commerce events do. `appUpdate` copies the free attributes itself and has no order or
 * items.
 */
package com.igaworks.v2.core;

import io.selvedex.sdk.component.AbxLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Predefined common events (group "abx"). */
public class AbxCommon {

    public static void purchase(String orderId, List<AdBrixRm.CommerceProductModel> products, double orderSale,
                                double discount, double deliveryCharge, AdBrixRm.CommercePaymentMethod paymentMethod,
                                AdBrixRm.CommonProperties.Purchase properties) {
        // A null properties object means no free attributes, so `commerceAttrs` starts from an
        // empty object.
        JSONObject attrs = AdBrixRm.commerceAttrs(orderId, products, properties == null ? null : properties.attrModel);
        try {
            attrs.put("abx:order_sales", orderSale);
            attrs.put("abx:discount", discount);
            attrs.put("abx:delivery_charge", deliveryCharge);
            // A null payment method puts null, which `JSONObject` treats as removing the key, so
            // the event then has no payment method field.
            attrs.put("abx:payment_method", paymentMethod == null ? null : paymentMethod.getMethodName());
        } catch (JSONException e) {
            AbxLog.w(e, true);
        }
        AdBrixRm.log("abx", "purchase", attrs);
    }

    public static void appUpdate(AdBrixRm.CommonProperties.AppUpdate appUpdate) {
        JSONObject attrs = new JSONObject();
        try {
            if (appUpdate.attrModel != null) {
                java.util.Iterator<String> keys = appUpdate.attrModel.attrs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    attrs.put(key, appUpdate.attrModel.attrs.get(key));
                }
            }
            // The versions are set after the copied attributes, so they overwrite any same-named
            // keys from the attribute model.
            attrs.put("abx:prev_ver", appUpdate.prevVersion);
            attrs.put("abx:curr_ver", appUpdate.currVersion);
        } catch (JSONException e) {
            AbxLog.w(e, true);
        }
        AdBrixRm.log("abx", "app_update", attrs);
    }
}
