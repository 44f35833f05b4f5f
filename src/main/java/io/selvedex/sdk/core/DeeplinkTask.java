/*
 * Parses a JSON string for a deeplink and a result code, and when a usable deeplink is found,
 * passes one DeeplinkData to each observer in the given ObserverHub's list, in list order, on
 * whichever thread runs this task.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.payload.DeeplinkData;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeeplinkTask implements Runnable {

    public final ObserverHub hub;
    public final String json;

    public DeeplinkTask(ObserverHub hub, String json) {
        this.hub = hub;
        this.json = json;
    }

    @Override
    public final void run() {
        String deeplink = "";
        // -255 is kept when the result key is absent and when the JSON cannot be parsed.
        int result = -255;
        try {
            JSONObject jsonObject = new JSONObject(json);
            deeplink = jsonObject.optString("deeplink");
            result = jsonObject.optInt("result", -255);
        } catch (JSONException e) {
            AbxLog.w(e, true);
        }
        // A parse failure leaves deeplink empty, so an empty deeplink, or the literal text "null"
        // that optString can yield, sends no notification at all.
        if (!CommonUtils.isNullOrEmpty(deeplink) && !"null".equals(deeplink)) {
            DeeplinkData deeplinkData = new DeeplinkData(deeplink, result);
            ArrayList observers = hub.observers;
            int size = observers.size();
            for (int i = 0; i < size; i++) {
                ((IObserver) observers.get(i)).update(deeplinkData);
            }
        }
    }
}
