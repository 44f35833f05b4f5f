/*
 * Builds the paged action-history list query posted to actionHistoryListUrl, pairing a filter
 * condition with the common block.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.json.ActionInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActionListRequest implements DataModel {
    public final CommonModel common;
    public final List actionTypes;
    public final int skip;
    public final int limit;
    public final long fromTimestamp;
    public final String userId;

    /**
     * The only constructor fixes skip, limit and fromTimestamp at 0, so every request sends those
     * zeros; callers choose just the action types and the user.
     */
    public ActionListRequest(CommonModel common, List actionTypes, String userId) {
        this.common = common;
        this.actionTypes = actionTypes;
        this.skip = 0;
        this.limit = 0;
        this.fromTimestamp = 0;
        this.userId = userId;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        ActionInfo request = new ActionInfo();
        ActionInfo condition = new ActionInfo();
        // to_timestamp is always 0 and ascending is always false. The action types are copied into
        // a JSONArray in list order.
        condition
                .put("action_type", new JSONArray(actionTypes))
                .put("skip", skip).put("limit", limit)
                .put("from_timestamp", fromTimestamp)
                .put("to_timestamp", 0L)
                .put("ascending", false)
                .put("user_id", userId);

        request.put("condition", condition);
        request.put("common", common.getJson());
        return request;
    }

    @Override
    public String getUrlString() {
        return ApiEndpoints.actionHistoryListUrl;
    }
}
