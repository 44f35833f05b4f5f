/*
 * Packages an already built common block and event array for upload to the bulk event endpoint,
 * keyed by appKey.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.json.ActionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BulkEventRequest implements DataModel {
    public final JSONObject common;
    public final JSONArray events;
    public final String appKey;

    public BulkEventRequest(ActionInfo common, JSONArray events, String appKey) {
        this.common = common;
        this.events = events;
        this.appKey = appKey;
    }

    @Override
    public JSONObject getJson() {
        // Both members go in as given, under the keys common and evts; nothing is built here.
        ActionInfo json = new ActionInfo();

        json.put("common", common);
        json.put("evts", events);
        return json;
    }

    @Override
    public String getUrlString() {
        return String.format(ApiEndpoints.bulkEventUrl, appKey);
    }
}
