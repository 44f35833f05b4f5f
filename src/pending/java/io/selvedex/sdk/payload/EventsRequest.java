/*
 * Builds a single-event request for the deferred deeplink endpoint, assembling both the event and
 * the common block from services held by a ServiceContainer. The context field must be a
 * ServiceContainer, since both methods cast it.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.core.ComponentsFactory;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.json.ActionInfo;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.provider.CommonModelProvider;
import io.selvedex.sdk.provider.EventModelFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventsRequest implements DataModel {
    public final ComponentsFactory context;
    public final EventRecord state;

    public EventsRequest(ComponentsFactory context, EventRecord state) {
        this.context = context;
        this.state = state;
    }

    @Override
    public JSONObject getJson() {
        // Both session counters on the shared EventRecord are overwritten with 1 before the event
        // model is built, so the caller's record is changed.
        state.sessionDuration = 1;
        state.sessionCount = 1;

        ServiceContainer components = (ServiceContainer) context;
        EventModelFactory eventModelFactory = new EventModelFactory(components.sessionHandler, components.storage);
        eventModelFactory.eventRecord = state;
        EventModel eventModel = eventModelFactory.createEventModel();

        components = (ServiceContainer) context;
        CommonModelProvider commonModelProvider = new CommonModelProvider(components.storage, components.context, components.dataManager);
        CommonModel commonModel = commonModelProvider.buildCommonModel();

        JSONArray evtArray = new JSONArray();
        JSONObject commonJson = null;
        // JSON failures are logged and swallowed. A failed event leaves evts as an empty array,
        // and a failed common block leaves commonJson null.
        try {
            evtArray.put(eventModel.getJson());
        } catch (JSONException e) {
            AbxLog.e( e, true);
        }
        try {
            commonJson = commonModel.getJson();
        } catch (JSONException e) {
            AbxLog.e( e, true);
        }

        ActionInfo json = new ActionInfo();
        json.put("common", commonJson);
        json.put("evts", evtArray);
        return json;
    }

    @Override
    public String getUrlString() {
        ServiceContainer components = (ServiceContainer) context;
        // When no app key is stored, String.format writes the text null into the path.
        String appKey = components.storage.getString(StorageKey.STRING_APPKEY, (String) null);
        return String.format(ApiEndpoints.deferredDeeplinkUrl, appKey);
    }
}
