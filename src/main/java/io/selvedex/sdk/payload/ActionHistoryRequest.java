/*
 * Describes one action-history query. The body carries only the shared common block, while the
 * target, the id and the optional action filter are all encoded into the URL path.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.domain.model.ActionHistoryIdType;
import io.selvedex.sdk.json.ActionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionHistoryRequest implements DataModel {
    public final ActionHistoryIdType idType;
    public final String appKey;
    public final String id;
    public final String actionName;
    public final long timestamp;
    public final CommonModel common;

    public ActionHistoryRequest(ActionHistoryIdType idType, String appKey, String id, String actionName, long timestamp, CommonModel common) {
        this.idType = idType;
        this.appKey = appKey;
        this.id = id;
        this.actionName = actionName;
        this.timestamp = timestamp;
        this.common = common;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        ActionInfo request = new ActionInfo();
        request.put("common", common.getJson());
        return request;
    }

    @Override
    public String getUrlString() {
        StringBuilder urlBuilder = new StringBuilder();

        // ADID selects the device template and USER_ID the user template, and each is filled with
        // appKey then id. An idType matching neither adds nothing to the builder.
        if (this.idType == ActionHistoryIdType.ADID) {
            urlBuilder.append(String.format(ApiEndpoints.actionHistoryDeviceUrl, appKey, id));
        } else if (this.idType == ActionHistoryIdType.USER_ID) {
            urlBuilder.append(String.format(ApiEndpoints.actionHistoryUserUrl, appKey, id));
        }

        // Without an actionName the timestamp is dropped too. For example, with appKey k, id u1,
        // actionName login and timestamp 500 under USER_ID, the result ends in
        // /actionhistory/k/user/u1/login/500.
        if (actionName != null) {
            urlBuilder.append("/");
            urlBuilder.append(actionName);
            urlBuilder.append("/");
            urlBuilder.append(timestamp);
        }
        return urlBuilder.toString();
    }
}
