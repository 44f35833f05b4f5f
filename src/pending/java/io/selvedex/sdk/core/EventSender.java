/*
 * Sends a batch of events to the server in one request, together with common device and app data.
 * sendEvent first rejects a package without an event list. It reports failure through
 * SendFailureHandler with code 12163 when offline and 12030 when the GDPR forget-me check returns
 * true. Next, it builds the common model and a JSON array of events, keeping one event per logId.
 * Finally it wraps both in a BulkEventRequest keyed by the app key. The result comes back through
 * EventSendListener and a ResponseHandler that carries the package for failure reporting.
 */
package io.selvedex.sdk.core;

import android.content.Context;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.common.SelvedexUtils;
import io.selvedex.sdk.device.DeviceRealtimeDataProvider;
import io.selvedex.sdk.json.ActionInfo;
import io.selvedex.sdk.network.ApiCallback;
import io.selvedex.sdk.network.HttpRequest;
import io.selvedex.sdk.network.ResponseHandler;
import io.selvedex.sdk.payload.BulkEventRequest;
import io.selvedex.sdk.payload.CommonModel;
import io.selvedex.sdk.payload.EventModel;
import io.selvedex.sdk.payload.EventPackage;
import io.selvedex.sdk.provider.CommonModelProvider;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 이벤트 묶음을 공통 정보와 함께 서버로 발송합니다.
 */
public final class EventSender {
    public final DataRegistry preferences;
    public final Context context;
    public final DeviceRealtimeDataProvider deviceInfo;
    public final HttpRequest apiConnection;

    public EventSender(DataRegistry dataRegistry, Context context, DeviceRealtimeDataProvider deviceRealtimeDataProvider, HttpRequest apiConnection) {
        this.preferences = dataRegistry;
        this.context = context;
        this.deviceInfo = deviceRealtimeDataProvider;
        this.apiConnection = apiConnection;
    }

    public final void sendEvent(EventPackage eventPackage, SendFailureHandler sendFailureHandler) {
        // A null event list returns without calling the failure handler, so the caller gets no
        // callback.
        if (eventPackage.eventModels == null) {
            AbxLog.d("Invalid eventPackage!", true);
            return;
        }
        if (!SelvedexUtils.isNetworkConnected(this.context)) {
            String message = "Fail to sending event. You are not connected to the network.";
            AbxLog.e(message, true);
            sendFailureHandler.onSendFailed(new Response(12163, ""), eventPackage);
            return;
        }
        if (SelvedexUtils.handleGdprForgetMe(preferences, () -> {
        })) {
            String message = "GdprForgetMe is true";
            AbxLog.d(message, true);
            sendFailureHandler.onSendFailed(new Response(12030, ""), eventPackage);
            return;
        }
        CommonModel common = new CommonModelProvider(this.preferences, this.context, this.deviceInfo).buildCommonModel();

        // The first event for each logId wins. For example, logIds a, b, a produce a two-element
        // array. A null logId is also tracked, so only one event with a null id is kept.
        HashSet<String> logIdSet = new HashSet<>();
        Iterator<EventModel> eventIterator = eventPackage.eventModels.iterator();
        JSONArray eventsJsonArray = new JSONArray();
        while (eventIterator.hasNext()) {
            EventModel eventModel = eventIterator.next();
            if (eventModel == null) continue;
            try {
                if (logIdSet.contains(eventModel.logId)) continue;
                eventsJsonArray.put(eventModel.getJson());
                logIdSet.add(eventModel.logId);
            } catch (JSONException e) {
                AbxLog.e(e, true);
            }
        }

        // If the common data cannot be serialised, jsonObject stays null and the request is still
        // built and sent.
        JSONObject jsonObject = null;
        try {
            jsonObject = common.getJson();
        } catch (JSONException e) {
            AbxLog.e(e, true);
        }

        final BulkEventRequest request = new BulkEventRequest((ActionInfo) jsonObject, eventsJsonArray, common.appKey);
        final ApiCallback<Object> callback = new EventSendListener(sendFailureHandler);
        // The package is passed along so a failed send can hand it back to onSendFailed.
        final ResponseHandler responseHandler = new ResponseHandler(callback, eventPackage);

        responseHandler.handleResponseWithoutRetry(apiConnection.setParams(request));
    }
}
